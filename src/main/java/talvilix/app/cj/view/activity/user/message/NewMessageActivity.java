/*
 * Compose screen where the user picks a recipient from an autocomplete list and sends a message.
 * Each resume loads the people the user follows, then their followers, merges the two lists
 * without repeats and builds a new adapter. Picking a suggestion replaces the text with a chip
 * image of the username and stores the member id in mFriendId; any later edit of the text clears
 * it again. The compose menu item checks the recipient and the message, then sends, and the screen
 * closes once the send succeeds.
 */
package talvilix.app.cj.view.activity.user.message;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import talvilix.app.cj.R;
import talvilix.app.cj.controller.api.GeneralController;
import talvilix.app.cj.controller.api.MessageController;
import talvilix.app.cj.controller.api.UserController;
import talvilix.app.cj.helper.PreferenceHelper;
import talvilix.app.cj.models.response.message.MessageSendModel;
import talvilix.app.cj.models.response.user.UserList1Model;
import talvilix.app.cj.view.activity.base.BaseActivity;
import talvilix.app.cj.view.adapter.user.PeopleArrayAdapter;
import talvilix.app.cj.view.dialog.LoaderDialog;

public class NewMessageActivity extends BaseActivity {

	private PeopleArrayAdapter mAdapter;
	private AutoCompleteTextView mAutoCompleteFriend;
	private EditText mEditTextMessage;
	private LoaderDialog mLoaderDialog;
	/**
	 * mViewReload is shown when either list fails to load; tapping mViewEmpty hides it and loads
	 * again.
	 */
	private View mViewReload, mViewEmpty;

	/**
	 * Member id of the picked recipient as a string, or null when none is picked.
	 */
	private String mFriendId;
	/**
	 * Following and followers merged, rebuilt on each load.
	 */
	private ArrayList<UserList1Model.ItemModel> mItemList = new ArrayList<>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_user_new_message);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		mViewEmpty = findViewById(R.id.view_empty);
		mViewEmpty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewReload.setVisibility(View.GONE);
				getListByFollowing();
			}
		});

		mViewReload = findViewById(R.id.view_reload);

		mAutoCompleteFriend = (AutoCompleteTextView) findViewById(R.id.auto_complete_friend);
		mAutoCompleteFriend.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void afterTextChanged(Editable s) {
				// A changed recipient text drops the picked person until one is picked again
				mFriendId = null;
			}
		});
		mAutoCompleteFriend.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Opens the suggestions on every touch; returning false lets the view handle the
				// touch as usual.
				mAutoCompleteFriend.showDropDown();
				return false;
			}
		});
		mAutoCompleteFriend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				UserList1Model.ItemModel obj = mAdapter.getItem(position);
				// The recipient is set only by picking a suggestion, and after the chip is set as
				// the text, since any change of the text clears it.
				String contactName = obj.member.username;
				SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
				TextView textView = createContactTextView(contactName);
				BitmapDrawable bd = convertViewToDrawable(textView);
				bd.setBounds(0,0,bd.getIntrinsicWidth(),bd.getIntrinsicHeight());
				// The span runs from 0 to length minus 1, so the trailing space stays plain text;
				// for a 4-letter name the text has 5 characters and the span covers 0 to 4.
				stringBuilder.append(contactName + " ");
				// Show the selected contact name as a chip image
				stringBuilder.setSpan(new ImageSpan(bd),0,stringBuilder.length() - 1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				mAutoCompleteFriend.setText(stringBuilder);
				mFriendId = obj.member.id;
			}
			public TextView createContactTextView(String name){
				TextView contactTextView = new TextView(NewMessageActivity.this);
				contactTextView.setText(name);
				// Size in sp, so the chip image scales with the user's font setting.
				contactTextView.setTextSize(30);
				contactTextView.setBackgroundResource(R.drawable.bg_button_get_started);
				return contactTextView;
			}
			// Renders the given view into a bitmap drawable
			public BitmapDrawable convertViewToDrawable(View view) {
				// A size of 0 with UNSPECIFIED lets the view measure at its natural size.
				int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
				view.measure(spec, spec);
				view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
				Bitmap bm = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
				Canvas c = new Canvas(bm);
				c.translate(-view.getScrollX(), -view.getScrollY());
				view.draw(c);
				view.setDrawingCacheEnabled(true);
				Bitmap cacheBmp = view.getDrawingCache();
				// Copied before destroyDrawingCache so the returned bitmap still holds the image
				// once the cache is released.
				Bitmap viewBmp = cacheBmp.copy(Bitmap.Config.ARGB_8888, true);
				view.destroyDrawingCache();
				return new BitmapDrawable(viewBmp);
			}
		});
		mEditTextMessage = (EditText) findViewById(R.id.edit_text_message);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, so coming back to the screen rebuilds the list and adapter.
		getListByFollowing();
	}

	private void getListByFollowing() {
		// The session userId must be a numeric string; asks for up to 1000 people from offset 0
		// with an empty second argument.
		UserController.getListByFollowing(Integer.parseInt(PreferenceHelper.getInstance().getSessionString("userId")),
				"", 1000, 0, new GeneralController.ConsumeApiListener<UserList1Model>() {
			@Override
			public void onReceive(boolean status, String message, UserList1Model data) {
				if(status && data.item != null) {
					mItemList.clear();
					mItemList.addAll(data.item);

					// Followers are asked for only after following succeeds, so the adapter is
					// built only when both calls succeed.
					getListByFollowers();
				} else {
					mViewReload.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	private void getListByFollowers() {
		UserController.getListByFollowers(Integer.parseInt(PreferenceHelper.getInstance().getSessionString("userId")),
				"", 1000, 0, new GeneralController.ConsumeApiListener<UserList1Model>() {
					@Override
					public void onReceive(boolean status, String message, UserList1Model data) {
						if(status && data.item != null) {
							mViewEmpty.setVisibility(View.GONE);

							// Drop people already in the following list before merging followers
							for (int i = 0; i < data.item.size(); i++) {
								for (int j = 0; j < mItemList.size(); j++) {
									if (data.item.get(i).member.id.equals(mItemList.get(j).member.id)) {
										mItemList.remove(j);

										break;
									}
								}
							}
							mItemList.addAll(data.item);

							// A new adapter each time, since the list was rebuilt.
							mAdapter = new PeopleArrayAdapter(NewMessageActivity.this, mItemList);
							mAutoCompleteFriend.setAdapter(mAdapter);
						} else {
							mViewReload.setVisibility(View.VISIBLE);
						}
					}
				});
	}

	private void send(String message) {
		mLoaderDialog = new LoaderDialog(this);
		mLoaderDialog.show();

		// mFriendId must be numeric; a parse failure throws out to the try in
		// onOptionsItemSelected.
		MessageController.send(Integer.parseInt(mFriendId), message, new GeneralController.ConsumeApiListener<MessageSendModel>() {
			@Override
			public void onReceive(boolean status, String message, MessageSendModel data) {
				mLoaderDialog.dismiss();

				if(status) {
					// On failure the screen stays open with the typed text intact.
					finish();
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.action_menu_new_message, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_menu_compose:
				try {
					// The recipient is checked before the message; a missing one opens the
					// suggestions, an empty message focuses its field, and each shows a toast.
					if(mFriendId == null || mFriendId.length() == 0) {
						mAutoCompleteFriend.showDropDown();

						Toast.makeText(getApplicationContext(), "Subject cant be blank", Toast.LENGTH_SHORT).show();
					} else if(mEditTextMessage.getText().length() == 0) {
						mEditTextMessage.requestFocus();

						Toast.makeText(getApplicationContext(), "Message cant be blank", Toast.LENGTH_SHORT).show();
					} else {
						send(mEditTextMessage.getText().toString());
					}
				} catch (Exception e) {
					// Any exception while checking or sending reloads the people list instead of
					// ending the screen.
					getListByFollowing();
				}
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

}
