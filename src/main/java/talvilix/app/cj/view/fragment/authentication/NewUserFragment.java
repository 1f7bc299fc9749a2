/*
 * Shows a page with the toolbar hidden over a blurred background, where the only wired control is
 * a skip link. Tapping the link always finishes the authentication activity. On first install, it
 * first records that the first run is over and starts Home.
 */
package talvilix.app.cj.view.fragment.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import talvilix.app.cj.R;
import talvilix.app.cj.helper.PreferenceHelper;
import talvilix.app.cj.view.activity.AuthenticationActivity;
import talvilix.app.cj.view.activity.content.HomeActivity;
import talvilix.app.cj.view.fragment.base.BaseFragment;

public class NewUserFragment extends BaseFragment {

    public static BaseFragment newInstance() {
        return new NewUserFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((AuthenticationActivity) getActivity()).getToolbar().setVisibility(View.GONE);
        ((AuthenticationActivity) getActivity()).getImageViewBackground().setImageResource(R.drawable.img_authentication_blur);
        View rootView = inflater.inflate(R.layout.fragment_authentication_new_user, container, false);
        TextView textViewSkip = (TextView) rootView.findViewById(R.id.text_view_skip);
        textViewSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Home is started only on first install. After that, finishing alone returns to
                // whatever screen was beneath the authentication activity.
                if (PreferenceHelper.getInstance().isFirstInstalled()) {
                    PreferenceHelper.getInstance().saveSession("isNotFirstInstalled", true);
                    startActivity(new Intent(getActivity(), HomeActivity.class));
                }
                getActivity().finish();
            }
        });

        return rootView;
    }
}
