/*
 * Lists every saved user profile and lets the user switch to one of them or add another. init
 * reads the profile count from the "UserManagement" preferences. It then loads each profile's name
 * and gender from that profile's own preferences file, named Class_Global.DEFAULT_PREFERENCES
 * followed by a 1-based index, into usersArray. UserRecyclerAdapter draws that list. Tapping a
 * name records that profile as current and restarts Act_Home; the add button clears the fragment
 * back stack and opens Fragment_Login.
 */
package com.galdeza.galdeza;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdeza.Class_Global;
import com.galdeza.R;
import com.galdeza.models.User;

import java.util.ArrayList;

public class Fragment_SwitchUser extends Fragment {

    RecyclerView recyclerView;
    View rootview;
    Button btnAddOtherUser;
    /**
     * Holds one User per stored profile in index order, so list position p belongs to profile file
     * index p+1; the adapter reads this field directly.
     */
    ArrayList<User> usersArray = new ArrayList<User>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.xml_switch_user, container, false);
        init();

        return rootview;
    }

    @SuppressWarnings("ConstantConditions")
    public void init() {
        getActivity().setTitle("SWITCH USER");

        btnAddOtherUser = (Button) rootview.findViewById(R.id.btnAddOtherUser);
        recyclerView = (RecyclerView) rootview.findViewById(R.id.recyclerView);

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("UserManagement", Context.MODE_PRIVATE);
        // A missing count gives 0, which skips the loop and leaves the list empty.
        int totalUser = sharedPreferences.getInt("totalUser", 0);

        // Cleared first so that a repeated init, such as when the view is recreated, does not
        // append the same profiles again.
        usersArray.clear();
        // Indices run from 1 to totalUser inclusive. With totalUser 3 the files read are
        // DEFAULT_PREFERENCES+1, +2 and +3, and a missing name or gender key becomes an empty
        // string.
        for(int userIndex = 1; userIndex <= totalUser; userIndex ++) {
            String currentUser = Class_Global.DEFAULT_PREFERENCES+userIndex;

            sharedPreferences = getActivity().getSharedPreferences(currentUser, Context.MODE_PRIVATE);
            String studentName = sharedPreferences.getString("studentName", "");
            String gender = sharedPreferences.getString("gender", "");

            User user = new User();
            user.setUserName(studentName);
            user.setGender(gender);

            usersArray.add(user);
        }

        UserRecyclerAdapter userRecyclerAdapter = new UserRecyclerAdapter(getActivity());
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(userRecyclerAdapter);
        userRecyclerAdapter.notifyDataSetChanged();

        btnAddOtherUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = getFragmentManager();
                // Passing null with POP_BACK_STACK_INCLUSIVE pops every back stack entry, so the
                // login screen starts from an empty stack instead of on top of this screen's
                // history.
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                // add keeps any fragment already in coordinatorLayout underneath, and
                // addToBackStack lets Back remove the login fragment again.
                fragmentTransaction.add(R.id.coordinatorLayout, new Fragment_Login());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
    }

    //User Adapter class for Recycler View
    public class UserRecyclerAdapter extends RecyclerView.Adapter<RecyclerViewHolder>{
        private Context context;

        public UserRecyclerAdapter(Context context){
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return null != usersArray ? usersArray.size() : 0;
        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_user, parent, false);
            return new RecyclerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, final int position) {
            holder.tvStudentName.setText(usersArray.get(position).getUserName());
            String gender = usersArray.get(position).getGender();

            // Only the exact string "M" selects the boy image; any other value, including an empty
            // gender, shows the girl image.
            if(gender.equals("M"))
                holder.userImg.setImageResource(R.drawable.boy);
            else
                holder.userImg.setImageResource(R.drawable.girl);

            holder.tvStudentName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Maps the tapped position back to its profile file, so position 0 gives
                    // DEFAULT_PREFERENCES+1. Other screens open their preferences through this
                    // global, so it decides whose data they read.
                    Class_Global.PREFERENCES = Class_Global.DEFAULT_PREFERENCES+(position+1);
                    SharedPreferences.Editor editor = getActivity().getSharedPreferences("UserManagement", Context.MODE_PRIVATE).edit();
                    editor.putString("currentUser", Class_Global.PREFERENCES);
                    // commit writes synchronously, so the new current user is saved before the
                    // activity restarts.
                    editor.commit();

                    Toast.makeText(getActivity(), "User Switched.!", Toast.LENGTH_SHORT).show();

                    Intent intent = new Intent(getActivity(), Act_Home.class);
                    startActivity(intent);
                    // Finishing the hosting activity after starting Act_Home means Back does not
                    // return to this list.
                    getActivity().finish();
                }
            });
        }
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView tvStudentName;
        ImageView userImg;

        public RecyclerViewHolder(View view) {
            super(view);
            this.view = view;
            tvStudentName = (TextView) view.findViewById(R.id.tvStudentName);
            userImg = (ImageView) view.findViewById(R.id.userImg);
        }
    }
}
