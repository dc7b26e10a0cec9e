/*
 * Shows a placeholder news tab whose view is a centered 20sp TextView built in code. It writes one
 * fixed string entry into its saved state when asked to save.
 */
package gnnt.MEBS.reactm6.test.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 资讯
 */
public class NewsFragment extends Fragment {
    public static final String TAG = "NewsFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView textView = new TextView(getActivity());
        textView.setText("资讯界面");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores a constant key and value; nothing shown here reads them back.
        outState.putString("fsd","fdsf");
    }
}
