/*
 * Fragment that fills the dashboard header from the package-named preferences file, which is the
 * same file LoginActivity opens. It builds a welcome line and a full name from the INITIAL and
 * NAME entries, shows the Designation entry, and shows the app_version string prefixed with "V ".
 * The values are read once, when the view is created.
 */
package com.selnevio.emargnotifications;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import utills.CommomBehav;
import utills.MyTextView;

public class DashboardNew extends Fragment {

    private Activity activity;
    private Context context;
    private View rootView;

    private CommomBehav cmnBehv;
    private SharedPreferences prefs;

    private MyTextView user_name_short,full_name,designation,version;
    private LinearLayout performance_evaluation_lay, renewal_inspection_lay, construction_lay, routine_inspection_lay;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the framework adds the returned view to container
        // itself.
        rootView = inflater.inflate(R.layout.activity_emarg_dashboard_new, container, false);

        activity = getActivity();
        context = container.getContext();

        cmnBehv = new CommomBehav(context);
        prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);

        user_name_short = rootView.findViewById(R.id.user_name_short);
        full_name = rootView.findViewById(R.id.full_name);
        designation = rootView.findViewById(R.id.designation);

        // Missing keys read as empty strings, so with nothing stored the greeting becomes
        // "Welcome" followed by two spaces.
        user_name_short.setText("Welcome"+" "+ prefs.getString("INITIAL", "")+" "+ prefs.getString("NAME", ""));
        full_name.setText( prefs.getString("INITIAL", "")+ " " + prefs.getString("NAME", ""));
        designation.setText( prefs.getString("Designation", ""));

        version = rootView.findViewById(R.id.version);
        version.setText("V "+context.getResources().getString(R.string.app_version));
        return rootView;
    }
}
