/*
 * Shows one appointment's details, fetched by the id passed in the launching intent, and lets the
 * viewer cancel, edit, join or share it. onCreate reads the intent extras and sends the detail
 * request. Every reply arrives in dataLoaded, which switches on the request-type constants to fill
 * the views, close the screen after a cancel, or start an SMS or WxShareUtils share. The detail
 * reply sets zoomId, appointmentUserId and json, and the click listeners read them later, so those
 * actions depend on a successful detail load. Editing uses startActivityForResult with code 100,
 * and a RESULT_OK reply from the editor triggers a fresh detail request.
 */
package com.pelrotia.videomodule.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.pelrotia.common.adapter.UserGridAdapter;
import com.pelrotia.common.api.JsonDataFactory;
import com.pelrotia.common.api.NewUser;
import com.pelrotia.common.api.Node;
import com.pelrotia.common.api.RootData;
import com.pelrotia.common.network.NetworkPath;
import com.pelrotia.common.network.android.HttpListener;
import com.pelrotia.common.utils.ActivityUtils;
import com.pelrotia.common.utils.DateTimeUtil;
import com.pelrotia.common.utils.WxShareUtils;
import com.pelrotia.common.view.AlertDialog;
import com.pelrotia.common.view.NoScrollGridview;
import com.pelrotia.common.view.VancloudLoadingLayout;
import com.pelrotia.videomodule.PreferencesManager;
import com.pelrotia.videomodule.R;
import com.pelrotia.videomodule.ZoomControler;
import com.pelrotia.videomodule.api.Api;
import com.pelrotia.videomodule.base.BaseActivity;
import com.pelrotia.videomodule.model.CcUser;
import com.pelrotia.videomodule.util.TextUtil;
import com.pelrotia.videomodule.view.ShareView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AppointmentDetailActivity extends BaseActivity implements
		HttpListener {

	private LinearLayout cancelLayout;
	private LinearLayout joinLayout;
	private LinearLayout editLayout;
	/**
	 * Taken from the intent's "id" extra and sent with the detail, cancel and message requests.
	 */
	String appointmentId;
	/**
	 * Defaults to "1" when the extra is missing or empty; only type "1" can show the bottom action
	 * bar.
	 */
	private String meetingType;
	/**
	 * Filled from the detail reply; while it is empty, the join click does nothing.
	 */
	String zoomId;
	private TextView titleTv;
	private TextView meetingIdTv;
	private TextView meetingStartTimeTv;
	private TextView meetingEndTimeTv;
	private TextView meetingLongTv;
	private LinearLayout shareLayout;
	private NoScrollGridview gridView;
	private ScrollView scrollView;
	private View bottomLayout;
	private UserGridAdapter adapter;
	private TextView countPerson;
	private VancloudLoadingLayout loadingLayout;
	private LinearLayout contentLayout;
	/**
	 * Set by the share dialog callback just before the message request, and read when that reply
	 * arrives to choose between SMS and WxShareUtils.
	 */
	boolean smsShare = true;
	boolean isHost=true;
	/**
	 * These request ids go to Api and come back in dataLoaded's switch, so they must stay
	 * distinct.
	 */
	private final int detailRequestType = 1;
	private final int cancelRequestType = 2;
	private final int messageRequestType = 3;
	private final int checkRoomRequestType=4;
	/**
	 * Defaults to -1 and is returned to the caller in finish only when fromNotice is set.
	 */
	private int position;
	private boolean fromNotice;
	private TextView joinTv;
	private List<CcUser> ccUsers = new ArrayList<CcUser>();
	/**
	 * Holds the cc user ids other than the appointment creator; it is rebuilt after each
	 * successful detail load.
	 */
	private List<String> ccUserIdList = new ArrayList<>();
	String appointmentUserId;
	private String ccUserIdsText;
	/**
	 * Raw detail reply as a string, passed to the editor as "jsonInfo"; it stays null until the
	 * first detail reply.
	 */
	String json;
	private ImageView arrowImg;
	private LinearLayout ccClickLayout;

	@Override
	public void onResponse(Object response) {
		// The cast assumes a String response; any other type throws ClassCastException.
		this.handleResponse((String) response);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_appointment_detail;
	}

	@Override
	protected void initData() {
		// loadingLayout and contentLayout are assigned here, and onCreate uses them right after
		// super.onCreate, so this lookup must run before that point.
		super.initData();
		this.setTitleText(getString(R.string.meeting_pro_detail));
		this.getRightTextView().setVisibility(View.GONE);
		this.titleTv = (TextView) this.findViewById(R.id.title_tv);
		this.meetingIdTv = (TextView) this.findViewById(R.id.meeting_id_tv);
		this.meetingStartTimeTv = (TextView) this
				.findViewById(R.id.meeting_play_starttime_tv);
		this.meetingEndTimeTv = (TextView) this
				.findViewById(R.id.meeting_play_endtime_tv);
		this.meetingLongTv = (TextView) this
				.findViewById(R.id.meeting_play_long_tv);
		this.gridView = (NoScrollGridview) this
				.findViewById(R.id.grid_view);
		this.scrollView = (ScrollView) this
				.findViewById(R.id.scrollview_layout);
		this.bottomLayout = this.findViewById(R.id.bootoom_layout);
		this.countPerson = (TextView) this.findViewById(R.id.count_person);
		this.shareLayout = (LinearLayout) this.findViewById(R.id.share_layout);
		this.cancelLayout = (LinearLayout) this.findViewById(R.id.cancle_layout);
		this.editLayout = (LinearLayout) this.findViewById(R.id.edit_layout);
		this.joinLayout = (LinearLayout) this.findViewById(R.id.join_layout);
		this.joinTv = (TextView) this.findViewById(R.id.join_tv);
		this.loadingLayout =  this.findViewById(R.id.loading);
		this.contentLayout =  this.findViewById(R.id.content_layout);
		this.arrowImg = (ImageView) this.findViewById(R.id.arrow_img);
		this.ccClickLayout = (LinearLayout) this.findViewById(R.id.cc_click_layout);

		this.cancelLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The cancel request is sent only on confirm; the negative button just closes the
				// dialog.
				new AlertDialog(AppointmentDetailActivity.this).builder()
						.setTitle(getString(R.string.meeting_cancel_title))
						.setMsg(getString(R.string.meeting_cancel_mes))
						.setPositiveButton(getString(R.string.meeting_confirm), new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The cancelRequestType branch of dataLoaded dismisses this
								// progress dialog.
								AppointmentDetailActivity.this.showProgressDialog(AppointmentDetailActivity.this,
										getString(R.string.loading),false);
								Api.cancleAppointment(AppointmentDetailActivity.this,cancelRequestType,
										appointmentId,AppointmentDetailActivity.this);
							}
						}).setNegativeButton(getString(R.string.meeting_cancel), new View.OnClickListener() {
							@Override
							public void onClick(View v) {

							}
						}).show();

			}
		});

		editLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AppointmentDetailActivity.this,
						CreatAppointmentActivity.class);
				// The editor gets the id, the raw detail JSON and the creator id; request code 100
				// is matched in onActivityResult.
				intent.putExtra("id", appointmentId);
				intent.putExtra("jsonInfo",json);
				intent.putExtra("userId",appointmentUserId);
				startActivityForResult(intent, 100);
			}
		});
		joinLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isHost records whether the current user created the appointment. Both branches
				// call joinMeetingAsUser with the same arguments.
				if(!TextUtils.isEmpty(zoomId)){
					if(!appointmentUserId.equals(PreferencesManager.getUserId(AppointmentDetailActivity.this))){
						isHost=false;
						ZoomControler.getInstance(AppointmentDetailActivity.this).joinMeetingAsUser(zoomId,false);
					}else{
						isHost=true;
						ZoomControler.getInstance(AppointmentDetailActivity.this).joinMeetingAsUser(zoomId,false);
					}

				}
			}
		});
		shareLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShareView();
			}
		});
		ccClickLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag holds the cc-user JSON that dataLoaded set. When there are no cc users
				// it is null and the row is not clickable.
				String ccStr = (String) arrowImg.getTag();
				Intent intent = new Intent();
				// Opens whatever activity handles this action string; if nothing registers it,
				// startActivity fails.
				intent.setAction("com.pelrotia.cloud.reciveruseractivity");
				intent.putExtra("json", ccStr);
				startActivity(intent);
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


			}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		appointmentId = intent.getStringExtra("id");
		meetingType = intent.getStringExtra("type");
		if (TextUtils.isEmpty(meetingType)) {
			meetingType = "1";
		}
		position = intent.getIntExtra("position", -1);
		// Read under this key exactly as written, so the sender must use the same spelling.
		fromNotice = intent.getBooleanExtra("fromeNotice", false);

		if ("1".equals(meetingType)) {
			this.setTitleText(getString(R.string.meeting_pro_detail));
		} else {
			this.setTitleText(getString(R.string.meeting_write_detail));
		}
		// The loading view covers the content until dataLoaded dismisses it.
		loadingLayout.showLoadingView(contentLayout,"",true);
		Api.getAppointmentdetail(this,detailRequestType, appointmentId,
				this);
		scrollView.smoothScrollTo(0, 20);
		// The retry action on the error view sends the same detail request again through
		// reloadData.
		loadingLayout.setDoLoadAgain(new VancloudLoadingLayout.DoLoadAgain() {
			@Override
			public void loadAgain() {
				reloadData();
			}
		});
	}
	/**
	 * Sends the same request as onCreate, so a retry refills every field from a new reply.
	 */
	final void reloadData() {
		loadingLayout.showLoadingView(contentLayout,"",true);
		Api.getAppointmentdetail(this,detailRequestType, appointmentId,
				this);
	}

	/**
	 *
	 * 分享
	 */
	public void showShareView()
	{
		// The SMS callback asks the server for the message with "1" and the other callback with
		// "0"; smsShare is set first so the reply takes the right path.
		ShareView.create(this, new ShareView.IListener() {
			@Override
			public void onSmsShare() {
				smsShare=true;
				showProgressDialog(AppointmentDetailActivity.this, getString(R.string.loading),false);
				Api.getMessage(AppointmentDetailActivity.this,messageRequestType,"1", appointmentId, AppointmentDetailActivity.this);
			}

			@Override
			public void onWeChatShare() {
				smsShare=false;
				showProgressDialog(AppointmentDetailActivity.this, getString(R.string.loading),false);
				Api.getMessage(AppointmentDetailActivity.this,messageRequestType,"0", appointmentId, AppointmentDetailActivity.this);
			}
		}).show();
	}


	public void handleResponse(String result) {

	}

	@Override
	public void dataLoaded(int requestId, NetworkPath path, RootData data) {
		// The loading view is dismissed for every reply, including cancel and message replies,
		// where it is not showing.
		loadingLayout.dismissLoadingView(contentLayout);
		// When prehandling fails, the error view replaces the content whatever the request type,
		// so a failed cancel or share also shows it.
		boolean isOk = ActivityUtils.prehandleNetworkData(this, this, requestId,
					path, data, true);
		if (!isOk) {
			loadingLayout.showErrorView(contentLayout);
			return;
		}

		switch (requestId) {
			case detailRequestType:
				// Stored before parsing, so the editor still gets the raw reply if a later field
				// is missing.
				json = data.getJson().toString();

				try {

					// Each getString or getBoolean throws JSONException when its key is missing.
					// The catch then shows the error view, and any fields already assigned keep
					// their new values.
					JSONObject detail = data.getJson().getJSONObject("data");
					String duration = detail.getString("duration");
					String endDate = detail.getString("end_date");
					String meetingSubject = detail.getString("meeting_subject");
					String startDate = detail.getString("start_date");
					String state = detail.getString("state");
					boolean isEnd = detail.getBoolean("is_end");
					zoomId = detail.getString("zoom_id");
					appointmentUserId=detail.getString("appointment_user_id");
					if (!TextUtils.isEmpty(meetingSubject)) {
						titleTv.setText(meetingSubject);
					}
					if (!TextUtils.isEmpty(zoomId)) {
						meetingIdTv.setText(zoomId);
					}
					if (!TextUtils.isEmpty(startDate)) {
						// The dates come as numeric strings; a non-numeric one throws
						// NumberFormatException, which the catch below handles.
						meetingStartTimeTv.setText(DateTimeUtil
								.formatDateTime(Long.valueOf(startDate)));
					}
					if (!TextUtils.isEmpty(endDate)) {
						meetingEndTimeTv.setText(DateTimeUtil
								.formatDateTime(Long.valueOf(endDate)));
					}
					if (!TextUtils.isEmpty(duration)) {
						meetingLongTv.setText(duration);
					}


					// getDataArray maps each element of "cc_users" to a CcUser.
					ccUsers = JsonDataFactory.getDataArray(CcUser.class, detail.getJSONArray("cc_users"));
					ArrayList<Node> adapterNodes = new ArrayList<Node>();
					ArrayList<Node> dataNodes = new ArrayList<Node>();
					ArrayList<NewUser> newUsers = new ArrayList<>();
					// Both node lists hold the same Node objects. The arrow tag and the clickable
					// cc row are set when at least one cc user exists, and cleared otherwise.
					if (ccUsers != null && ccUsers.size() > 0) {
						for (int i = 0; i < ccUsers.size(); i++) {

							Node node = new Node();
							node.setIsUser(true);
							node.setPhoto(ccUsers.get(i).logo);
							node.setId(ccUsers.get(i).cc_user_id);
							node.setName(ccUsers.get(i).cc_user_name);
							adapterNodes.add(node);
							dataNodes.add(node);
							// The same id, name and logo go into a NewUser, so the JSON for the cc
							// row matches the grid.
							NewUser newUser=new NewUser(ccUsers.get(i).cc_user_id,ccUsers.get(i).cc_user_name,ccUsers.get(i).logo);
							newUsers.add(newUser);
						}
						updateUserGrid(adapterNodes, dataNodes);
						String ccUsersJson = new Gson().toJson(newUsers);
						// The cc row click reads this JSON back. With no cc users the tag is null
						// and the row is not clickable.
						arrowImg.setTag(ccUsersJson);
						arrowImg.setVisibility(View.VISIBLE);
						ccClickLayout.setClickable(true);
					} else {
						// With no cc users left (after an edit), the earlier ones go from the grid and the row.
						updateUserGrid(adapterNodes, dataNodes);
						arrowImg.setTag(null);
						arrowImg.setVisibility(View.GONE);
						ccClickLayout.setClickable(false);
					}

					// 判断预约时间结束或者没结束，显示不同的标题。
					if ("1".equals(meetingType)) {
						if (!isEnd) {
							this.setTitleText(getString(R.string.meeting_pro_detail));
							if ("valid".equals(state)) {
								bottomLayout.setVisibility(View.VISIBLE);
							} else {
								bottomLayout.setVisibility(View.GONE);
							}
						} else {
							this.setTitleText(getString(R.string.meeting_write_detail));
							bottomLayout.setVisibility(View.GONE);
						}
					} else {
						bottomLayout.setVisibility(View.GONE);
					}

					//主持人显示开始会议
					if(!TextUtils.isEmpty(appointmentUserId)){
						if(!appointmentUserId.equals(PreferencesManager.getUserId(AppointmentDetailActivity.this))) {
							cancelLayout.setVisibility(View.GONE);
							editLayout.setVisibility(View.GONE);
							joinTv.setText(getResources().getString(R.string.meeting_detail_join));
						}else{
							cancelLayout.setVisibility(View.VISIBLE);
							editLayout.setVisibility(View.VISIBLE);
							joinTv.setText(getResources().getString(R.string.start_meeting_text));
						}
					}

				} catch (Exception e) {
					// The break skips the cc id collection, so ccUserIdList keeps its values from
					// the last good reply.
					e.printStackTrace();
					loadingLayout.showErrorView(contentLayout);
					break;
				}
				// For example, cc ids [a, b, c] with creator b give [a, c], and ccUserIdsText is
				// built from them by TextUtil.listToString. If only the creator is cc'd, the list
				// ends up empty and the text keeps its previous value.
				if (ccUsers!=null && ccUsers.size()>0){
					ccUserIdList.clear();
					for(int i = 0;i < ccUsers.size();i++){
						if(!ccUsers.get(i).cc_user_id.equals(appointmentUserId)){
							ccUserIdList.add(ccUsers.get(i).cc_user_id);
						}
					}
					if (ccUserIdList!=null && ccUserIdList.size()>0){
						ccUserIdsText = TextUtil.listToString(ccUserIdList);
					}
				}
				break;
			case cancelRequestType:
				dismissProgressDialog();
				// finish may overwrite this plain RESULT_OK with one that carries the position
				// when the screen came from a notice.
				setResult(RESULT_OK);
				finish();
				break;
			case messageRequestType:
				dismissProgressDialog();
				try {
					JSONObject messageData = data.getJson().getJSONObject("data");
					String message = messageData.getString("message");
					// The logo bitmap is used only on the WxShareUtils path.
					Bitmap bitmap = BitmapFactory.decodeResource(AppointmentDetailActivity.this.getResources(), R.mipmap.ic_logo);

					if (smsShare) {
						// smsto with no recipient opens a messaging app with the server message
						// filled into the body.
						Uri uri = Uri.parse("smsto:");
						Intent shareIntent =new Intent(Intent.ACTION_SENDTO, uri);
						shareIntent.putExtra("sms_body", message);
						startActivity(shareIntent);
					}else {
						// The shared link carries the appointment id and the meeting id as query
						// parameters.
						String url = "http://download.appshare.example/applist.html?appointment_id="+appointmentId+"&meeting_id="+zoomId;
						new WxShareUtils().shareWebPage(this, SendMessageToWX.Req.WXSceneSession, bitmap, url, getString(R.string.app_name), message);
					}

				} catch (Exception e) {
					// On a parse failure the share is skipped with no message to the user; the
					// progress dialog has already been dismissed.
					e.printStackTrace();
				}
				break;
			case checkRoomRequestType: //检测会议房间是否存在
				dismissProgressDialog();
				JSONObject js = data.getJson();
				try {
					JSONObject js1 = js.getJSONObject("data");
					// A true result joins the meeting by zoomId; both isHost branches make the
					// same call. A false result shows a toast.
					boolean flag = js1.getBoolean("result");
					if (flag){
						if (isHost){

							ZoomControler.getInstance(this).joinMeetingAsUser(zoomId,false);

						}else {

							ZoomControler.getInstance(this).joinMeetingAsUser(zoomId,false);
						}
					}else {
						showToastRes(R.string.meeting_room_invalid);
						break;
					}

				}catch (Exception e){
					e.printStackTrace();
				}
				break;
		}

	}

	@Override
	public void onErrorResponse(VolleyError error) {
	}

	/**
	 * 展示邀请人列表
	 * @param adapterList
	 * @param dataList
	 */
	private void updateUserGrid(ArrayList<Node> adapterList, ArrayList<Node> dataList) {
		// The adapter is created once and later replies only swap its data, so the grid and the
		// countPerson view stay bound to the same adapter.
		if (adapter == null) {
			adapter = new UserGridAdapter(this, adapterList, dataList, countPerson);
			adapter.setShowAll(true);
			gridView.setAdapter(adapter);
		} else {
			adapter.updateData(adapterList, dataList);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads only after the editor reports success with the request code used by the edit
		// click.
		if (resultCode == RESULT_OK && requestCode == 100) {
			Api.getAppointmentdetail(this, detailRequestType, appointmentId, this);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void finish() {
		// This applies to every exit, including the one after a successful cancel, and hands the
		// list position back with RESULT_OK.
		if (fromNotice) {
			Intent intent = new Intent();
			intent.putExtra("position", position);
			setResult(RESULT_OK,intent);
		}
		super.finish();
	}
}
