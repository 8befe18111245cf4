package com.galdeza.utils;

import com.galdeza.models.Result;

import java.util.ArrayList;

/**
 * Tells RecyclerSectionItemDecoration where a section starts and what its header says.
 */
public interface SectionCallback {

    boolean isSection(int position);

    CharSequence getSectionHeader(int position);

    /**
     * Result rows are grouped by their exam group: a section starts at the first row and wherever
     * the group name changes, and its header is that group name.
     */
    static SectionCallback getSectionCallbackMaterial(final ArrayList<Result> results) {
        return new SectionCallback() {
            @Override
            public boolean isSection(int position) {
                return position == 0 || !getSectionHeader(position).equals(getSectionHeader(position - 1));
            }

            @Override
            public CharSequence getSectionHeader(int position) {
                String groupName = results.get(position).getFld_group_name();
                return groupName == null ? "" : groupName;
            }
        };
    }
}
