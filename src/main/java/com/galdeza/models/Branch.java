/*
 * Read-only holder for an organisation id, a branch id and a branch code.
 */
package com.galdeza.models;

public class Branch {
    String fld_org_id;

    public String getFld_org_id() {
        return fld_org_id;
    }

    public String getFld_branch_id() {
        return fld_branch_id;
    }

    public String getFld_branch_code() {
        return fld_branch_code;
    }

    String fld_branch_id;
    String fld_branch_code;
    /**
     * Returns the branch code, so text display of a Branch shows the code, or null if it was never
     * set.
     */
    @Override
    public String toString() {
        return fld_branch_code;
    }
}
