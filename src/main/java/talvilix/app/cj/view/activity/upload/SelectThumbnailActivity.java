/*
 * Pulls frames from the session's video, one per second from the start and at most eight, and
 * shows them in a swipeable pager so the user can choose a cover. Frames are extracted on a worker
 * thread while a loader dialog is shown. The results are handed to mBitmaps and the pager on the
 * UI thread. The page the user selects sets mSelectedBitmap. Next writes that bitmap to a PNG,
 * saves its path as coverpath for the later upload screens, and opens InputTitleActivity.
 */
package talvilix.app.cj.view.activity.upload;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.xgc1986.parallaxPagerTransformer.ParallaxPagerTransformer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.relex.circleindicator.CircleIndicator;

import talvilix.app.cj.R;
import talvilix.app.cj.helper.FileHelper;
import talvilix.app.cj.helper.PreferenceHelper;
import talvilix.app.cj.view.activity.base.BaseActivity;
import talvilix.app.cj.view.dialog.LoaderDialog;

public class SelectThumbnailActivity extends BaseActivity implements View.OnClickListener
{
    private LoaderDialog mLoaderDialog;
    private TextView mTextViewTitleActivity;
    private ImageView mButtonBack;
    private ImageView mButtonNext;

    private ViewPager mViewPager;
    private CircleIndicator mCircleIndicator;

    private static final int MILLIS_PER_SECOND = 1000;
    /**
     * Caps the frame count, so any video longer than eight seconds still yields eight pages, taken
     * at 0 to 7 s.
     */
    private static final int MAX_CHUNK = 8;

    /**
     * Holds the frames the pager shows, indexed by page position. It is only filled on the UI
     * thread, and the adapter reads its size and items directly.
     */
    private ArrayList<Bitmap> mBitmaps = new ArrayList<>();
    /**
     * The frame that Next will save. It stays null when no frame was taken; createBitmapCover then
     * fails inside its try block and the user sees the failure toast.
     */
    private Bitmap mSelectedBitmap = null;
    private MediaMetadataRetriever mMediaMetadataRetriever;

    /**
     * Keys for the map built by getVideoMetadata. This class only reads META_DURATION.
     */
    private static final String META_TIME = "metatime";
    private static final String META_MILLI_SECONDS = "metamiliseconds";
    private static final String META_DURATION = "metaduration";
    private static final String META_HOURS = "metahours";
    private static final String META_MINUTES = "metaminutes";
    private static final String META_SECONDS = "metaseconds";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mLoaderDialog = new LoaderDialog(this);

        setContentView(R.layout.activity_upload_select_thumbnail);

        mButtonBack = (ImageView) findViewById(R.id.image_view_back);
        mButtonNext = (ImageView) findViewById(R.id.image_view_next);
        mTextViewTitleActivity = (TextView) findViewById(R.id.text_view_title_activity);

        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mCircleIndicator = (CircleIndicator) findViewById(R.id.circle_indicator);

        mTextViewTitleActivity.setText(getString(R.string.title_activity_select_thumbnail));

        mButtonBack.setOnClickListener(this);
        mButtonNext.setOnClickListener(this);

        String videoUri = PreferenceHelper.getInstance().getSessionString("videopath");
        generateBitmaps(videoUri);

    }

    /**
     * Rebuilds the frame list for the video at uri; a null uri does nothing. The duration is taken
     * in whole seconds and then multiplied back to milliseconds, so a 3.7 s video gives 3000 ms. A
     * video shorter than one second gives 0, which means no frames, no loader and no cover.
     */
    public void generateBitmaps(final String uri)
    {

        if (uri != null)
        {
            if (mBitmaps.size() > 0) mBitmaps.clear();

            long videoDuration = Long.valueOf(getVideoMetadata(uri).get(META_DURATION)) * MILLIS_PER_SECOND;

            // Kept in a field because the worker thread reads frames from it after this method has
            // returned.
            mMediaMetadataRetriever = new MediaMetadataRetriever();
            mMediaMetadataRetriever.setDataSource(uri);
            if (videoDuration != 0)
            {
                // one frame per second of video, up to MAX_CHUNK frames
                long chunk = videoDuration / MILLIS_PER_SECOND;

                // For example, 3000 ms gives a chunk of 3, with frames at 0, 1 and 2 s. A 12 s
                // video gives 12, which is capped to 8.
                if (chunk >= MAX_CHUNK) chunk = MAX_CHUNK;
                final long finalChunk = chunk;

                // Frame grabbing runs off the UI thread. The loader shown below stays up until the
                // UI-thread step at the end dismisses it.
                final Thread t = new Thread("metadataretriever")
                {
                    public void run()
                    {
                        // The frames are taken on this thread, and only handed to mBitmaps and shown
                        // on the UI thread.
                        final ArrayList<Bitmap> frames = new ArrayList<>();
                        for (int i = 0; i < finalChunk; i++)
                        {
                            // currentPos is in milliseconds and is multiplied by 1000 on the next
                            // line; frame i = 2 asks for 2,000,000 microseconds.
                            int currentPos = (i * MILLIS_PER_SECOND);
                            Bitmap bmFrame = mMediaMetadataRetriever
                                    .getFrameAtTime(currentPos * 1000); //unit in microsecond
                            if (bmFrame != null)
                            {
                                try
                                {
                                    // Each frame is copied as RGB_565, two bytes per pixel. A copy
                                    // that runs out of memory is skipped, and so is a null frame,
                                    // so the pager can end up with fewer pages than chunk.
                                    frames.add(bmFrame.copy(Bitmap.Config.RGB_565, false));
                                }
                                catch (OutOfMemoryError e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Views may only be touched on the UI thread. The list update, the pager
                        // setup and the loader dismissal therefore run here, once, after every
                        // frame has been tried.
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                mBitmaps.addAll(frames);
                                if (mBitmaps.size() > 0){
                                    // The first frame is chosen up front because the page listener
                                    // only reports later page changes.
                                    setSelectedCover(mBitmaps.get(0));
                                    // The parallax transformer is given image_view_thumbnail, the
                                    // same view id that instantiateItem fills in each page.
                                    mViewPager.setPageTransformer(false,new ParallaxPagerTransformer((R.id.image_view_thumbnail)));
                                    mViewPager.setAdapter(new PagerAdapter()
                                    {
                                        private LayoutInflater inflater = LayoutInflater.from(getApplicationContext());

                                        @Override
                                        public int getCount()
                                        {
                                            return mBitmaps.size();
                                        }

                                        @Override
                                        public boolean isViewFromObject(View view, Object object)
                                        {
                                            return view == object;
                                        }

                                        @Override
                                        public void destroyItem(ViewGroup container, int position, Object object)
                                        {
                                            container.removeView((View) object);
                                        }

                                        @Override
                                        public Object instantiateItem(ViewGroup container, int position)
                                        {
                                            // Each page is a fresh view that holds the frame at
                                            // its position. The view is added to the container and
                                            // returned as the page key, which is why
                                            // isViewFromObject compares by identity.
                                            final View convertView = inflater.inflate(R.layout.item_pager_walkthrough, container, false);
                                            ImageView imageViewThumbnail =(ImageView) convertView.findViewById(R.id.image_view_thumbnail);
                                            imageViewThumbnail.setImageBitmap(mBitmaps.get(position));
                                            container.addView(convertView);
                                            return  convertView;
                                        }
                                    });
                                    // The listener is set on the indicator once it is bound to the
                                    // pager. onPageSelected keeps mSelectedBitmap on the frame at
                                    // the selected position.
                                    mCircleIndicator.setViewPager(mViewPager);
                                    mCircleIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
                                    {
                                        @Override
                                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
                                        {

                                        }

                                        @Override
                                        public void onPageSelected(int position)
                                        {
                                            setSelectedCover(mBitmaps.get(position));
                                        }

                                        @Override
                                        public void onPageScrollStateChanged(int state)
                                        {

                                        }
                                    });
                                }
                                // The loader is dismissed whether or not any frame was taken. An
                                // empty result leaves a blank pager with no cover chosen.
                                mLoaderDialog.dismiss();
                            }
                        });
                    }
                };
                // The loader is shown before the thread starts, so it is already up before the
                // dismissal posted back to the UI thread can run.
                mLoaderDialog.show();
                t.start();
                if (mBitmaps.size() > 0){
                    setSelectedCover(mBitmaps.get(0));
                }
            }
        }

    }

    /**
     *
     * @param _uri path of the video
     * @return Map<String,String>
     * methods ini untuk get data video meta data contoh lama durasi, 00:00 atau detik.
     */
    private Map<String, String> getVideoMetadata(String _uri)
    {
        // Opens its own retriever to read the duration string in milliseconds, then splits it into
        // whole hours, minutes and seconds. For example, 3,725,400 ms gives 3725 s: hours is 1,
        // minutes is (3725 - 3600) / 60 = 2, and seconds is 3725 - 3720 = 5. Every value goes into
        // the map as a string.
        Map<String, String> result = new HashMap<>();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(_uri);

        String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

        long timeInMilliSec = Long.parseLong(time);

        long duration = timeInMilliSec / MILLIS_PER_SECOND;
        long hours = duration / 3600;
        long minutes = (duration - hours * 3600) / 60;
        long seconds = duration - (hours * 3600 + minutes * 60);

        result.put(META_TIME, time);
        result.put(META_MILLI_SECONDS, String.valueOf(timeInMilliSec));
        result.put(META_DURATION, String.valueOf(duration));
        result.put(META_HOURS, String.valueOf(hours));
        result.put(META_MINUTES, String.valueOf(minutes));
        result.put(META_SECONDS, String.valueOf(seconds));
        return result;
    }

    private void setSelectedCover(Bitmap bitmap)
    {
        mSelectedBitmap = bitmap;
    }

    /**
     * Writes mSelectedBitmap as a PNG into the file that FileHelper.initFile returns, then saves
     * its absolute path as coverpath, the key SelectCategoryActivity and PreviewArticleActivity
     * read. Returns true only when every step succeeds. Any exception, including one from a null
     * mSelectedBitmap, is caught and gives false.
     */
    private boolean createBitmapCover()
    {

        boolean result = false;
        File outputFile = FileHelper.initFile(SelectThumbnailActivity.this,"CJ_Image", "IMG", "png");
        String path = outputFile.getAbsolutePath();

        File file = new File(path);
        try
        {
            file.createNewFile();

            //Convert bitmap to byte array
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            mSelectedBitmap.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, bos);
            byte[] bitmapData = bos.toByteArray();

            //write the bytes in file
            FileOutputStream fos = null;

            fos = new FileOutputStream(file);
            fos.write(bitmapData);
            fos.flush();
            fos.close();

            // The path is saved only after the bytes are written and the stream closed, so a
            // failed write leaves any earlier coverpath unchanged.
            PreferenceHelper.getInstance().saveSession("coverpath", path);

            result = true;

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public void onClick(View v)
    {
        if (v == mButtonBack)
        {
            onBack();
        }
        else if (v == mButtonNext)
        {
            // Moves on only after the cover file is saved; otherwise the user stays here with a
            // failure toast and can try again.
            if (createBitmapCover())
            {
                startActivity(new Intent(this, InputTitleActivity.class));
                finish();
            }
            else
            {
                Toast.makeText(this, R.string.disclaimer_failed_to_preview, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onBack()
    {
        // Back opens the video preview again instead of relying on the back stack, because
        // PreviewVideoActivity finished itself when it opened this screen.
        startActivity(new Intent(this, PreviewVideoActivity.class));
        finish();
    }
}
