/*
 * Builds a tab page whose whole view is one centred TextView. newInstance puts the title into the
 * argument bundle, and onCreateView reads it back from there. Because the title lives in the
 * arguments and not in a field, it is still there when the system recreates the fragment through
 * its no-argument constructor.
 */
package gnnt.MEBS.reactm6.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Placeholder page of MainActivity's tabs: a centered 20sp label with the given title.
 */
public class TestFragment extends Fragment {
    /**
     * Bundle key shared by newInstance and onCreateView; the title only arrives if both use it.
     */
    private static final String ARG_TITLE = "title";

    public static TestFragment newInstance(String title) {
        TestFragment fragment = new TestFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new label is made on each call, using the attached activity as its context.
        TextView textView = new TextView(getActivity());
        textView.setText(getArguments().getString(ARG_TITLE));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }
}
