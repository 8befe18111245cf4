/*
 * Shows the student's profile using only values already stored in shared preferences, with no
 * request of its own. Text fields are filled directly, and the photo is loaded from
 * Class_Global.IMAGE_URL plus the stored image name. A progress bar is visible while the photo
 * loads, and the default student icon is used when there is no image name or the load fails.
 */
package com.galdeza.galdeza;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdeza.Class_Global;
import com.galdeza.R;
import com.galdeza.utils.Class_ConnectionDetector;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class Fragment_StudentProfile extends Fragment
{
	private View rootView;
	ImageView img_profile;
	Class_ConnectionDetector cd;
	ProgressBar progressView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Any exception while building the view is printed and swallowed, and whatever rootView
		// holds at that point is returned.
		try
		{
			getActivity().setTitle("STUDENT PROFILE");
			rootView = inflater.inflate(R.layout.xml_student_profile, container, false);
			
			SharedPreferences sharedPreferences = getActivity().getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
			
			//Get From Pref
			String studentName = sharedPreferences.getString("studentName", "");
			String stdName = sharedPreferences.getString("stdName", "");
			String division = sharedPreferences.getString("division", "");
			String staffName = sharedPreferences.getString("staffName", "");
			String imageName = sharedPreferences.getString("imageName", "");
			String userMobile = sharedPreferences.getString("userMobile", "");
			String userAddress = sharedPreferences.getString("userAddress", "");
			String parentName = sharedPreferences.getString("parentName", "");
			String motherName = sharedPreferences.getString("motherName", "");
			String motherMobile = sharedPreferences.getString("motherMobile", "");
			String medium = sharedPreferences.getString("medium", "");
			
			TextView tv_student_name = (TextView) rootView.findViewById(R.id.tv_student_name);
			TextView tv_std = (TextView) rootView.findViewById(R.id.tv_std);
			TextView tv_division = (TextView) rootView.findViewById(R.id.tv_division);
			TextView tv_class_teacher = (TextView) rootView.findViewById(R.id.tv_class_teacher);
			TextView tvParentName = (TextView) rootView.findViewById(R.id.tvParentName);
			TextView tvParentMobile = (TextView) rootView.findViewById(R.id.tvParentMobile);
			TextView tvMotherName = (TextView) rootView.findViewById(R.id.tvMotherName);
			TextView tvMotherMobile = (TextView) rootView.findViewById(R.id.tvMotherMobile);
			TextView tvAddress = (TextView) rootView.findViewById(R.id.tvAddress);
			TextView tvMedium = (TextView) rootView.findViewById(R.id.tvMedium);
			
			//Set to Text Views
			tv_student_name.setText(studentName);
			tvParentName.setText(parentName);
			// The parent's mobile field shows the value stored under "userMobile".
			tvParentMobile.setText(userMobile);
			tvMotherName.setText(motherName);
			tvMotherMobile.setText(motherMobile);
			tvAddress.setText(userAddress);
			tvMedium.setText(medium);
			tv_std.setText(stdName);
			tv_division.setText(division);
			tv_class_teacher.setText(staffName);
			
			img_profile = (ImageView) rootView.findViewById(R.id.img_profile);
			progressView = (ProgressBar) rootView.findViewById(R.id.progressView);
			
			// The default icon is set first, so it is visible while the remote photo loads.
			img_profile.setImageResource(R.mipmap.studenticon);
			
			//setting up Image
			if (imageName.trim().length() == 0)
			{
				img_profile.setImageResource(R.mipmap.studenticon);
			}
			else
			{
				// The stored name is appended to the base image URL as-is. For example, a name
				// "s1.jpg" requests IMAGE_URL followed by "s1.jpg".
				String SERVER_PATH = Class_Global.IMAGE_URL + imageName;
				
				progressView.setVisibility(View.VISIBLE);
				img_profile.setVisibility(View.VISIBLE);
				
				// fit() scales the photo to the ImageView's measured size. The callback hides the
				// progress bar on both outcomes.
				Picasso.with(getActivity()).load(SERVER_PATH).fit()
						.into(img_profile, new Callback()
						{
							@Override
							public void onSuccess()
							{
								progressView.setVisibility(View.GONE);
							}
							
							@Override
							public void onError()
							{
								// On a failed load the default icon is put back, so the view never
								// stays blank.
								progressView.setVisibility(View.GONE);
								img_profile.setImageResource(R.mipmap.studenticon);
							}
						});
			}
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return rootView;
	}
}
