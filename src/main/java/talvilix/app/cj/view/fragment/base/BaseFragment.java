package talvilix.app.cj.view.fragment.base;

import android.support.v4.app.Fragment;

import talvilix.app.cj.R;

/**
 * Base of every fragment of the app.
 */
public class BaseFragment extends Fragment {

    /**
     * Set by subclasses once their first load has started.
     */
    protected boolean mIsCreated = false;

    public BaseFragment() {
    }

    /**
     * Replaces the activity's content container with the fragment and adds the change to the back
     * stack, so back returns to this fragment.
     */
    protected void setFragmentBackStack(BaseFragment fragment) {
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content, fragment)
                .addToBackStack(fragment.getClass().getSimpleName())
                .commit();
    }
}
