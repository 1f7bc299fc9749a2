/*
 * Lists one user's draft articles and lets the user delete a draft or watch its upload progress.
 * The user id arrives in the arguments from newInstance(int), and onBindItemsStart fetches pages
 * of drafts from ArticleController. updateProgress remembers the draft being uploaded in
 * mIdOnUpload. removeItem checks that field, so deleting that draft also deletes its local upload
 * record through UploadDataSource.
 */
package talvilix.app.cj.view.fragment.user.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.ArrayList;

import talvilix.app.cj.R;
import talvilix.app.cj.controller.api.ArticleController;
import talvilix.app.cj.controller.api.GeneralController;
import talvilix.app.cj.controller.database.UploadDataSource;
import talvilix.app.cj.helper.PreferenceHelper;
import talvilix.app.cj.models.response.article.ArticleDeleteModel;
import talvilix.app.cj.models.response.article.ArticleDraftListModel;
import talvilix.app.cj.models.response.base.ArticleDraftModel;
import talvilix.app.cj.view.adapter.base.BaseRecyclerAdapter;
import talvilix.app.cj.view.adapter.user.ArticleDraftRecyclerAdapter;
import talvilix.app.cj.view.dialog.LoaderDialog;
import talvilix.app.cj.view.dialog.OptionDialog;
import talvilix.app.cj.view.fragment.base.BaseFragment;
import talvilix.app.cj.view.fragment.base.BaseRecyclerFragment;

public class OnDraftFragment extends BaseRecyclerFragment {
    private static final String TAG_USER_ID = "userId";

    /**
     * mUser is the user whose drafts are listed. mIdOnUpload is the id last passed to
     * updateProgress and stays 0 until the first call.
     */
    private int mUser, mIdOnUpload;
    private LoaderDialog mLoaderDialog;

    public static BaseFragment newInstance(int userId) {
        BaseFragment fragment = new OnDraftFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TAG_USER_ID, userId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read before super.onCreateView, so mUser is set before any page can be requested.
        mUser = getArguments().getInt(TAG_USER_ID);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected BaseRecyclerAdapter initAdapter() {
        return new ArticleDraftRecyclerAdapter(mItemList,this);
    }

    @Override
    protected void onBindItemsStart(int limit, int offset) {
        ArticleController.getListByUserOnDraft(mUser, limit, offset, new GeneralController.ConsumeApiListener<ArticleDraftListModel>()   {
            @Override
            public void onReceive(boolean status, String message, ArticleDraftListModel data) {
                if(status && data.item != null)   {
                    onBindItemsFinish(status, message, data.item);
                } else if(status && data.error != null) {
                    onBindItemsFinish(status, message, new ArrayList<>());
                } else {
                    onBindItemsFinish(status, message, null);
                }
            }
        });
    }

    /**
     * Receives upload progress for the draft with this id. The adapter stores the figures for that
     * row, and notifyAdapter redraws the list.
     */
    public void updateProgress(int id, int progress, double byteWritten, double byteExpected)  {
        mIdOnUpload = id;
        ((ArticleDraftRecyclerAdapter) getRecyclerAdapter()).publishUploadProgress(id, progress, byteWritten, byteExpected);
        notifyAdapter();
    }

    /**
     * Asks for confirmation, then deletes the draft at position on the server while a loader
     * dialog is shown. The row is removed only when the server replies with status "1"; otherwise
     * the server's message is shown as a toast.
     */
    public void removeItem(final int position)  {
        OptionDialog deleteDialog = new OptionDialog(getActivity(), getString(R.string.title_dialog_caution), getString(R.string.message_dialog_caution_delete), getString(android.R.string.yes), new OptionDialog.InputDialogListener() {
            @Override
            public void onClick() {
                mLoaderDialog = new LoaderDialog(getActivity());
                mLoaderDialog.show();
                // The draft id is read from position at the moment Yes is pressed, and the session
                // user id is sent as a string.
                ArticleController.delete(PreferenceHelper.getInstance().getSessionString(TAG_USER_ID), ((ArticleDraftModel) mItemList.get(position)).id, new GeneralController.ConsumeApiListener<ArticleDeleteModel>() {
                    @Override
                    public void onReceive(boolean status, String message, ArticleDeleteModel data) {
                        mLoaderDialog.dismiss();
                        if(status && data.status.equals("1"))   {
                            try {
                                // Draft ids are strings while mIdOnUpload is an int, so the id is
                                // parsed. Any exception here is caught and printed, so the row is
                                // still removed.
                                if(mIdOnUpload == Integer.parseInt(((ArticleDraftModel) mItemList.get(position)).id)) {
                                    UploadDataSource uds = new UploadDataSource(getActivity());
                                    uds.open();
                                    uds.deleteById(mIdOnUpload);
                                    uds.close();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The item is removed from mItemList, the list the adapter was built
                            // over, and notifyAdapter then redraws the rows.
                            mItemList.remove(position);
                            notifyAdapter();
                        } else {
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }, getString(android.R.string.no), new OptionDialog.InputDialogListener() {
            @Override
            public void onClick() {

            }
        });
        // Back or an outside touch cannot close the dialog, so the user must pick Yes or No; No
        // does nothing.
        deleteDialog.setCancelable(false);
        deleteDialog.show();
    }
}
