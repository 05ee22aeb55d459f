/*
 * Sets up a live broadcast before it starts. The user enters a title (with a live length counter),
 * a cover image, a category, a label, an optional QQ or QQ zone share target and a public or
 * private switch. The cover comes from a camera or album pick and goes to a crop or upload screen;
 * the uploaded path then arrives here as an EUpLoadImageComplete event. Categories come from the
 * runtime tag list with "PK" removed, and labels come from a server request. Tapping start checks
 * the input and sends the create request. On success it reports the live state to the server,
 * opens LiveRoomActivity and finishes this screen.
 */
package com.raltedex.live.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.raltedex.hybrid.activity.BaseTitleActivity;
import com.raltedex.hybrid.http.AppRequestCallback;
import com.raltedex.library.adapter.http.model.SDResponse;
import com.raltedex.library.common.SDHandlerManager;
import com.raltedex.library.common.SDSelectManager;
import com.raltedex.library.handler.PhotoHandler;
import com.raltedex.library.utils.LogUtil;
import com.raltedex.library.utils.SDToast;
import com.raltedex.live.R;
import com.raltedex.live.activity.dialog.DialogBottom;
import com.raltedex.live.appview.main.GlideRoundTransform;
import com.raltedex.live.common.AppRuntimeWorker;
import com.raltedex.live.common.CommonInterface;
import com.raltedex.live.common.ImageCropManage;
import com.raltedex.live.event.EUpLoadImageComplete;
import com.raltedex.live.liteavsdk.login.TCUserMgr;
import com.raltedex.live.model.CreateLiveData;
import com.raltedex.live.model.HomeTabTitleModel;
import com.raltedex.live.model.HomeTabTitleModel2;
import com.raltedex.live.model.Video_add_videoActModel;
import com.raltedex.live.pop.LiveCreateRoomShareTipsPop;
import com.raltedex.live.utils.PhotoBotShowUtils;
import com.mchsdk.open.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class LiveBroadCastActivity extends BaseTitleActivity
{

	/**
	 * Both ids stay -1 until a choice is made in the matching bottom dialog, and are sent
	 * unchanged to requestAddVideo, so an unpicked label is sent as -1.
	 */
	private int typeId = -1;// 分类
	private int stateId = -1;// 标签
	private List<HomeTabTitleModel> stateList;
	private List<HomeTabTitleModel> typeList = new ArrayList<>();
	@ViewInject(R.id.live_start)
	private TextView liveStart;
	@ViewInject(R.id.live_editText)
	private EditText liveEditText;
	@ViewInject(R.id.live_editText_num)
	private TextView liveEditTextNum;
	@ViewInject(R.id.live_address)
	private TextView liveAddress;
	@ViewInject(R.id.live_picture)
	private ImageView livePicture;
	@ViewInject(R.id.live_type)
	private TextView liveType;
	@ViewInject(R.id.live_state)
	private TextView liveState;
	@ViewInject(R.id.live_qq)
	private ImageView liveQq;
	@ViewInject(R.id.live_qqQ)
	private ImageView liveQqQ;
	@ViewInject(R.id.live_pattern)
	private ImageView livePattern;
	private LiveCreateRoomShareTipsPop mPopTips;
	private PopTipsRunnable mPopRunnable;
	private PhotoHandler mHandler;
	/**
	 * Holds the relative server_path from the upload event rather than the full URL, which is only
	 * used for the preview; it stays empty if no cover was uploaded.
	 */
	private String imagePath = "";
	private String city = "";
	private String province = "";
	private String shareType = "";
	/**
	 * Set to 1 by the pattern toggle in onClick; any value other than 0 also makes getShareType
	 * return null.
	 */
	private int isPrivate = 0;// 0公开
	private SDSelectManager<ImageView> mManagerSelect;
	private boolean isCheck;
	private ShareTypeEnum shareTypeEnum = ShareTypeEnum.NONE;
	/**
	 * Set just before the create request and cleared in its onFinish, so taps on start are ignored
	 * while a request is in flight.
	 */
	private boolean isInAddVideo = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_broadcast);
		initView();
		initEdit();
		initListener();
	}

	private void initListener()
	{
		livePicture.setOnClickListener(this);
		liveType.setOnClickListener(this);
		liveState.setOnClickListener(this);
		liveQq.setOnClickListener(this);
		liveQqQ.setOnClickListener(this);
		liveStart.setOnClickListener(this);
		livePattern.setOnClickListener(this);
	}

	private void initEdit()
	{
		liveEditText.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// Shows the current length over 50, for example "12/50"; this watcher only
				// displays the count and does not cut the text.
				liveEditTextNum.setText(s.toString().length() + "/50");
			}
		});
	}

	private void initView()
	{
		mTitle.setMiddleTextTop("发起直播");
		mHandler = new PhotoHandler(this);
		mHandler.setListener(new PhotoHandler.PhotoHandlerListener()
		{

			@Override
			public void onResultFromCamera(File file)
			{
				openCropAct(file);
			}

			@Override
			public void onResultFromAlbum(File file)
			{
				openCropAct(file);
			}

			@Override
			public void onFailure(String message)
			{

			}
		});
		mPopTips = new LiveCreateRoomShareTipsPop(this);
		mPopRunnable = new PopTipsRunnable();
		mManagerSelect = new SDSelectManager<>();
		// Single mode lets at most one of the two share icons be selected, and every state change
		// reaches mManagerListener, which redraws the icon.
		mManagerSelect.setMode(SDSelectManager.Mode.SINGLE);
		mManagerSelect.addSelectCallback(mManagerListener);
		mManagerSelect.setItems(liveQq, liveQqQ);
		liveAddress.setText("无法获取位置");
		typeList = AppRuntimeWorker.getListTags();
		for (int i = 0; i < typeList.size(); i++)
		{
			if (typeList.get(i).getTitle().equals("PK"))
			{
				typeList.remove(i--);
			}
		}
		requestData();
	}

	private SDSelectManager.SelectCallback<ImageView> mManagerListener = new SDSelectManager.SelectCallback<ImageView>()
	{
		@Override
		public void onNormal(int index, ImageView item)
		{
			changeShareImage(item);
		}

		@Override
		public void onSelected(int index, ImageView item)
		{
			changeShareImage(item);
		}
	};

	private void changeShareImage(ImageView item)
	{
		// Cleared first so that only an icon that is selected right now sets a share type through
		// change2PressImage.
		shareTypeEnum = ShareTypeEnum.NONE;
		if (mManagerSelect.isSelected(item))
		{
			// 改成选中状态图片
			change2PressImage(item);
			showShareTipsPop(item);
			// Removing the pending runnable before posting it again restarts the 1500 ms dismissal
			// on each selection instead of queueing several.
			SDHandlerManager.getMainHandler().removeCallbacks(mPopRunnable);
			SDHandlerManager.getMainHandler().postDelayed(mPopRunnable, 1500);
		} else
		{
			change2NormalImage(item);
			mPopTips.dismiss();
		}
	}

	/**
	 * Dismisses the tips pop only if it is still showing, so a pop that was already closed by a
	 * deselection is left alone.
	 */
	private class PopTipsRunnable implements Runnable
	{
		@Override
		public void run()
		{
			if (mPopTips.isShowing())
			{
				mPopTips.dismiss();
			}
		}
	}

	private void showShareTipsPop(View clickView)
	{
		// Chooses the toast text from shareTypeEnum, which change2PressImage has just set for the
		// selected icon.
		switch (shareTypeEnum)
		{
			case QQ_ON:
				ToastUtil.show(getApplicationContext(), "QQ分享已开启");
				break;
			case QQZONE_ON:
				ToastUtil.show(getApplicationContext(), "QQ空间分享已开启");
				break;
			default:
				break;
		}
	}

	private void change2PressImage(View item)
	{
		switch (item.getId())
		{
			case R.id.live_qq:
				shareTypeEnum = ShareTypeEnum.QQ_ON;
				liveQq.setImageResource(R.drawable.zhuanfaqq_);
				break;
			case R.id.live_qqQ:
				shareTypeEnum = ShareTypeEnum.QQZONE_ON;
				liveQqQ.setImageResource(R.drawable.zhuanfakongjian_);
				break;
			default:
				break;
		}
	}

	private void change2NormalImage(View item)
	{
		switch (item.getId())
		{
			case R.id.live_qq:
				liveQq.setImageResource(R.drawable.zhuanfaqq_state_);
				break;
			case R.id.live_qqQ:
				liveQqQ.setImageResource(R.drawable.zhuanfakongjian_state_);
				break;
			default:
				break;
		}
	}

	private enum ShareTypeEnum
	{
		QQ_ON, QQZONE_ON, NONE;
	}

	/**
	 * Returns "qq" or "qzone" only for a public room with a share icon selected; it returns null
	 * for private rooms or when shareTypeEnum is NONE.
	 */
	private String getShareType()
	{
		String type = null;
		if (isPrivate == 0)
		{
			switch (shareTypeEnum)
			{
				case QQ_ON:
					type = "qq";
					break;
				case QQZONE_ON:
					type = "qzone";
					break;
			}
		}
		return type;
	}

	/*
	 * 请求标签列表
	 */
	private void requestData()
	{
		// A new list is made on each call and filled later by the async response, so a label
		// dialog opened before that response arrives shows fewer or no items.
		stateList = new ArrayList<HomeTabTitleModel>();
		CommonInterface.requestTagList(new AppRequestCallback<HomeTabTitleModel2>()
		{

			@Override
			protected void onSuccess(SDResponse resp)
			{
				if (actModel.isOk())
				{
					stateList.addAll(actModel.getList());
				}
			}

			@Override
			protected void onFinish(SDResponse resp)
			{
				super.onFinish(resp);
			}

			@Override
			protected void onError(SDResponse resp)
			{
				super.onError(resp);
			}
		});
	}

	/**
	 * When open_sts is 1 the picked file goes to the crop screen; otherwise its absolute path is
	 * passed in an extra to LiveUploadImageActivity.
	 */
	private void openCropAct(File file)
	{
		// 按配置打开裁剪页面或上传页面
		if (AppRuntimeWorker.getOpen_sts() == 1)
		{
			ImageCropManage.startCropActivity(this, file.getAbsolutePath());
		} else
		{
			Intent intent = new Intent(this, LiveUploadImageActivity.class);
			intent.putExtra(LiveUploadImageActivity.EXTRA_IMAGE_URL, file.getAbsolutePath());
			startActivity(intent);
		}
	}

	public void onEventMainThread(EUpLoadImageComplete event)
	{
		// Acts only when the full path is non-empty. It keeps server_path for the create request
		// and loads the full URL into the preview with a center crop and rounded corners of radius
		// 10, showing placeholder1_ on error.
		if (!TextUtils.isEmpty(event.server_full_path))
		{
			imagePath = event.server_path;
			Glide.with(getActivity())
					.load(event.server_full_path)
					.transform(new CenterCrop(getActivity()), new GlideRoundTransform(getActivity(), 10))
					.error(R.drawable.placeholder1_)
					.into(livePicture);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The same result goes to both the photo handler, for camera and album returns, and the
		// crop manager, so whichever flow was started can continue.
		mHandler.onActivityResult(requestCode, resultCode, data);
		ImageCropManage.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
			case R.id.live_picture:
				// Opens the bottom photo chooser tied to mHandler, whose listener sends the chosen
				// file to openCropAct.
				PhotoBotShowUtils.openBotPhotoView(this, mHandler, 1);
				break;
			case R.id.live_qq:
				// Clicks go through the select manager instead of changing the icon here, so
				// single-select mode and the callback images stay consistent.
				mManagerSelect.performClick(liveQq);
				break;
			case R.id.live_qqQ:
				mManagerSelect.performClick(liveQqQ);
				break;
			case R.id.live_pattern:

				// isCheck and isPrivate flip together: the first tap makes the room private (1),
				// the next makes it public (0), each with its own switch image.
				if (!isCheck)
				{
					isCheck = true;
					isPrivate = 1;
					livePattern.setImageResource(R.drawable.szwzkg1_);
				} else
				{
					isCheck = false;
					isPrivate = 0;
					livePattern.setImageResource(R.drawable.szwzkg2_);
				}
				break;
			case R.id.live_type:
				new DialogBottom(getActivity(), new DialogBottom.OnDialogListener()
				{

					@Override
					public void back(String title, int id)
					{
						liveType.setText(title);
						typeId = id;
					}
				}, typeList, "直播类型").show();
				break;
			case R.id.live_state:
				new DialogBottom(getActivity(), new DialogBottom.OnDialogListener()
				{

					@Override
					public void back(String title, int id)
					{
						liveState.setText(title);
						stateId = id;
					}
				}, stateList, "直播标签").show();
				break;
			case R.id.live_start:
				if (isInAddVideo)
				{
					return;
				}
				// Both checks run before the flag and the progress dialog are set, so a failed
				// check returns without blocking later taps.
				if (liveEditText.getText().toString().isEmpty())
				{
					SDToast.showToast("请为输入直播标题");
					return;
				}
				if (liveType.getText().toString().isEmpty())
				{
					SDToast.showToast("请选择分类");
					return;
				}
				isInAddVideo = true;
				showProgressDialog("创建中...");
				LogUtil.i("other------------" + typeId);
				// The constant 1 is passed as is. city and province are sent as they stand, and
				// getShareType is read now, so a later share change does not affect this request.
				CommonInterface.requestAddVideo(imagePath, liveEditText.getText().toString(), typeId, city, province, getShareType(), 1, isPrivate, stateId, new AppRequestCallback<Video_add_videoActModel>()
				{

					@Override
					protected void onSuccess(SDResponse resp)
					{
						// Only a response where isOk() is true opens the room; the progress dialog
						// is dismissed whether it is ok or not.
						if (actModel.isOk())
						{
							CreateLiveData data = new CreateLiveData();
							data.setRoomId(actModel.getRoom_id());
							data.setSdkType(actModel.getSdk_type());
							startPublish(actModel.getRoom_id());
						}
						dismissProgressDialog();
					}

					@Override
					protected void onError(SDResponse resp)
					{
						// The error path shows its own toast and closes the dialog, while onFinish
						// still clears isInAddVideo.
						SDToast.showToast("请求房间id失败");
						dismissProgressDialog();
						super.onError(resp);
					}

					@Override
					protected void onFinish(SDResponse resp)
					{
						super.onFinish(resp);
						// Runs after both success and error, so start can be tapped again after a
						// failure.
						isInAddVideo = false;
					}
				});
				break;
			default:
				break;
		}
	}

	/**
	 * Only assigned here with 991 in this class, so the 992 branch in startPublish is never taken
	 * and LiveRoomActivity is always opened.
	 */
	private int mRecordType = 991;

	private void startPublish(int room_id)
	{
		Intent intent = null;
		// 通知服务器直播开始
		CommonInterface.requestUpdateLiveState(room_id, null, 1, null);
		// 打开直播页面，录制类型为 992 时不打开
		if (mRecordType != 992)
		{
			intent = new Intent(this, LiveRoomActivity.class);
		}
		if (intent != null)
		{
			// Falls back to the user's nickname if the title is empty, although start has already
			// refused an empty title.
			intent.putExtra("room_title", TextUtils.isEmpty(liveEditText.getText().toString()) ? TCUserMgr.getInstance().getNickname() : liveEditText.getText().toString());
			intent.putExtra("user_id", TCUserMgr.getInstance().getUserId());
			intent.putExtra("user_nick", TCUserMgr.getInstance().getNickname());
			intent.putExtra("user_headpic", TCUserMgr.getInstance().getAvatar());
			intent.putExtra("cover_pic", TCUserMgr.getInstance().getCoverPic());
			intent.putExtra("roomId", room_id);
			intent.putExtra("liveType", 1);
			intent.putExtra("isPrivate", isPrivate);
			intent.putExtra("user_location", province + city);
			startActivity(intent);
			// Finishing removes the setup screen, so going back from the room does not return to
			// this form.
			finish();
			dismissProgressDialog();
		}
	}
}
