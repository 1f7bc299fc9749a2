/*
 * Lists the user's draft articles with a thumbnail, category, date and a status line that depends
 * on upload progress and on the approve and publish flags. The uploader feeds
 * publishUploadProgress, which writes the percentage and byte counts into the matching draft model
 * and remembers that draft as the current upload. It does not refresh the list, so the caller must
 * notify the adapter before onBindViewHolderItem shows the new values. On bind each row is classed
 * as still uploading or finished, which decides both its status text and what a tap does, and the
 * delete button hands the row's data index to OnDraftFragment.
 */
package talvilix.app.cj.view.adapter.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.androidquery.AQuery;

import java.util.ArrayList;

import talvilix.app.cj.ApplicationMain;
import talvilix.app.cj.R;
import talvilix.app.cj.helper.Constants;
import talvilix.app.cj.models.response.base.ArticleDraftModel;
import talvilix.app.cj.view.activity.content.detail.DetailActivity;
import talvilix.app.cj.view.adapter.base.BaseRecyclerAdapter;
import talvilix.app.cj.view.fragment.user.profile.OnDraftFragment;
import talvilix.app.cj.view.holder.ArticleDraftItemHolder;
import talvilix.app.cj.view.holder.BaseItemHolder;

public class ArticleDraftRecyclerAdapter extends BaseRecyclerAdapter {

    private static final String TAG = ArticleDraftRecyclerAdapter.class.getSimpleName();

    private OnDraftFragment mFragment;
    /**
     * Full display width in pixels, used both as the requested thumbnail width and as AQuery's
     * target width.
     */
    private int mWidthThumbnail;
    /**
     * Id of the draft most recently reported by publishUploadProgress; the click listeners of
     * uploading rows compare against it.
     */
    private int mIdOnUpload;

    public ArticleDraftRecyclerAdapter(ArrayList<ArticleDraftModel> itemList, OnDraftFragment fragment) {
        super(itemList);
        mFragment = fragment;

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        mWidthThumbnail = size.x;
    }

    @Override
    protected BaseItemHolder onCreateViewHolderItem(ViewGroup parent, int viewType) {
        return new ArticleDraftItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_article_draft, parent, false));
    }

    /**
     * Matches the id against each draft's string id parsed as an integer, so a non-numeric id
     * throws NumberFormatException, and only the first matching row is updated. Byte counts are
     * stored as strings through String.valueOf, so 1024.0 becomes "1024.0", which
     * onBindViewHolderItem later parses back.
     */
    public void publishUploadProgress(int id, int percentProgress, double bytesWritten, double bytesExpect) {
        mIdOnUpload = id;

        int i = 0;
        for (ArticleDraftModel singleRow : (ArrayList<ArticleDraftModel>) mItemList) {
            if (id == Integer.valueOf(singleRow.id)) {
                singleRow.current_progress_upload = percentProgress;
                singleRow.upload_info.bytes_written = String.valueOf(bytesWritten);
                singleRow.upload_info.bytes_expect = String.valueOf(bytesExpect);

                Log.i(TAG, "current_progress_upload:" + singleRow.current_progress_upload);
                Log.i(TAG, "bytes_written:" + singleRow.upload_info.bytes_written);
                Log.i(TAG, "bytes_expect:" + singleRow.upload_info.bytes_expect);

                ((ArrayList) mItemList).set(i, singleRow);
                break;
            }

            i++;
        }
    }

    @Override
    protected void onBindViewHolderItem(BaseItemHolder holder, int positionItem, final int positionData) {
        final ArticleDraftModel itemObject = (ArticleDraftModel) mItemList.get(positionData);
        final ArticleDraftItemHolder itemHolder = (ArticleDraftItemHolder) holder;

        // Load image
        AQuery aq = ApplicationMain.getInstance().getAqInstance();
        // Enables memory and file caching and falls back to the default thumbnail if the image
        // cannot be loaded.
        aq.id(itemHolder.imageViewThumbnail).image("http://media-host.example/thumb?src=" + itemObject.image + "&w=" + mWidthThumbnail
                , true, true, mWidthThumbnail, R.drawable.img_default_thumbnail);

        // Bind the rest data
        int color = Color.parseColor(itemObject.category.color);
        itemHolder.viewDivider.setBackgroundColor(color);

        String text = " " + itemObject.category.name;
        itemHolder.textViewCategory.setText(text);
        itemHolder.textViewCategory.setTextColor(color);
        itemHolder.textViewPublishedDate.setText(itemObject.publishdate);
        itemHolder.textViewTitle.setText(itemObject.title);

        // Set progress bar upload
        itemHolder.progressBarUpload.setProgress(0);

        String publish = itemObject.publish;
        String approve = itemObject.approve;

        View.OnClickListener onClickListener;

        // Check progress bar
        if (itemObject.current_progress_upload > 0 && itemObject.current_progress_upload < 100) {
            // The bar was reset to 0 just above because holders are recycled. A percentage
            // strictly between 0 and 100, such as 42, means an upload is running, so the bar shows
            // 42 with the waiting-for-upload text.
            itemHolder.progressBarUpload.setProgress(itemObject.current_progress_upload);
            itemHolder.progressBarUpload.setVisibility(View.VISIBLE);
            itemHolder.textViewStatus.setText(mFragment.getString(R.string.title_waiting_for_upload));

            onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // mIdOnUpload is the last id given to publishUploadProgress, so only that row
                    // gets the wait message.
                    if (mIdOnUpload == Integer.parseInt(itemObject.id)) {
                        Toast.makeText(mContext, "Please wait while video uploading", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, "Video not complete uploaded", Toast.LENGTH_SHORT).show();
                    }
                }
            };
        } else {
            // Both counts default to 0, so a missing upload_info or a value that fails to parse
            // leaves them at 0, and the row is treated as finished below.
            double dBytesWritten = 0;
            double dBytesExpect = 0;

            try {
                dBytesWritten = Double.parseDouble(itemObject.upload_info.bytes_written);
                dBytesExpect = Double.parseDouble(itemObject.upload_info.bytes_expect);
            } catch (Exception e) {
                e.printStackTrace();
            }

            boolean isContentFinish;
            // A reported progress of exactly 100 counts as finished, whatever the stored byte
            // counts say.
            if (itemObject.current_progress_upload == 100) {
                isContentFinish = true;
                itemHolder.progressBarUpload.setVisibility(View.GONE);

                String status ;
                // Approve "0" with an empty publish flag reads as awaiting approval, and approve
                // "1" with publish "0" as awaiting publishing; any other pair clears the status
                // text.
                if (approve.equals("0") && publish.equals("")) {
                    status = mFragment.getString(R.string.title_waiting_for_approval);
                } else if (approve.equals("1") && publish.equals("0")) {
                    status = mFragment.getString(R.string.title_waiting_for_publish);
                } else {
                    status = null;
                }
                itemHolder.textViewStatus.setText(status);
            } else if (dBytesWritten == 0 && dBytesExpect == 0) {
                isContentFinish = true;
                itemHolder.progressBarUpload.setVisibility(View.GONE);

                String status ;
                if (approve.equals("0") && publish.equals("")) {
                    status = mFragment.getString(R.string.title_waiting_for_approval);
                } else if (approve.equals("1") && publish.equals("0")) {
                    status = mFragment.getString(R.string.title_waiting_for_publish);
                } else {
                    status = null;
                }
                itemHolder.textViewStatus.setText(status);
            } else if (dBytesWritten < dBytesExpect) {
                isContentFinish = false;
                // The fraction is computed in double and then truncated, so 250 of 1000 bytes
                // gives 25.
                int percentDraft = (int) (dBytesWritten / dBytesExpect * 100);

                itemHolder.progressBarUpload.setProgress(percentDraft);
                itemHolder.progressBarUpload.setVisibility(View.VISIBLE);
                itemHolder.textViewStatus.setText(mFragment.getString(R.string.title_waiting_for_upload));


            } else {
                // Written bytes that reach or pass the expected count are treated as finished, and
                // so is a zero expected count with some bytes written.
                isContentFinish = true;
                itemHolder.progressBarUpload.setVisibility(View.GONE);

                String status;
                if (approve.equals("0") && publish.equals("")) {
                    status = mFragment.getString(R.string.title_waiting_for_approval);
                } else if (approve.equals("1") && publish.equals("0")) {
                    status = mFragment.getString(R.string.title_waiting_for_publish);
                } else {
                    status = null;
                }
                itemHolder.textViewStatus.setText(status);
            }

            // Only finished drafts open the detail screen; unfinished ones just show a toast.
            if (isContentFinish) {
                onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(mContext, DetailActivity.class);
                        i.putExtra("type", Constants.detailDraftValue);
                        i.putExtra("contentid", itemObject.id);
                        // FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is
                        // not an Activity.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(i);
                    }
                };
            } else {
                onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(mContext, "Video not yet complete uploaded", Toast.LENGTH_SHORT).show();
                    }
                };
            }
        }

        itemHolder.buttonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // positionData is the index captured when the row was bound, so the fragment
                // receives the data index rather than the adapter position.
                mFragment.removeItem(positionData);
            }
        });

        itemHolder.itemView.setOnClickListener(onClickListener);
    }
}
