/*
 * Screen for browsing orders ("entrust" records): one radio group picks current or history,
 * another picks buy, sell or all, and each of the six combinations is an EntrustManageFragment
 * kept under its own tag and swapped in one container. A state popup, and for history a start/end
 * date pair with a query button, push filter values into the fragments through setEntrustState and
 * setDate. Dates are held only as "yyyy-MM-dd" text in two TextViews and are parsed again wherever
 * they are needed. Picking a date that leaves the range reversed or wider than 30 days resets the
 * other end.
 */
package gnnt.MEBS.espot.m6.activity;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.adapter.StateSelectAdapter;
import gnnt.MEBS.espot.m6.fragment.EntrustManageFragment;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EntrustManageActivity extends BaseActivity {
	private ImageButton mImgBtnBack;
	private RadioGroup mRgTime, mRgEntrustType;
	private TextView mTvState;
	private TextView mTvStartDate, mTvEndDate;
	private ImageView mImgQuery;

	private String[] mEntrustStateArr;
	/**
	 * State filter sent to fragments; -1 comes from the first popup row, and this is also the
	 * value before any selection.
	 */
	private short mEntrustState = -1;
	/**
	 * 0 for current orders, 1 for history; together with mBuySell it selects which tagged fragment
	 * is shown.
	 */
	private short mCurrOrHis;
	/**
	 * 1 buy, 2 sell, 3 all; stays 0 until the type group first reports a checked button, and 0
	 * matches no fragment branch.
	 */
	private short mBuySell;
	private PopupWindow mPopupWindow;
	private FragmentManager mFragmentManager;

	/**
	 * Static, so one value is shared by every instance of this activity; it is read and written
	 * only through the accessors below.
	 */
	public static long sPreDataChangeTime;
	/**
	 * Thirty days in milliseconds: 30*24*60*60 = 2,592,000 is int arithmetic, and the 1000L factor
	 * makes the product long, 2,592,000,000, which is above Integer.MAX_VALUE.
	 */
	private static final long SCALE = 30 * 24 * 60 * 60 * 1000L;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_entrust_manage);
		mFragmentManager = getSupportFragmentManager();
		initView();
	}

	private void initView() {
		mImgBtnBack = (ImageButton) findViewById(R.id.imgBtn_back);
		mImgBtnBack.setOnClickListener(onClickListener);
		mRgTime = (RadioGroup) findViewById(R.id.rg_time);
		mRgEntrustType = (RadioGroup) findViewById(R.id.rg_entrust_type);
		mTvStartDate = (TextView) findViewById(R.id.tv_start_date);
		mTvEndDate = (TextView) findViewById(R.id.tv_end_date);
		mImgQuery = (ImageView) findViewById(R.id.iv_query);
		// Listeners are attached before the first buttons are checked so those setChecked calls
		// run the listener. The time group fires first while mBuySell is still 0, so nothing is
		// shown; the type group's check then shows the first fragment.
		mRgTime.setOnCheckedChangeListener(onCheckedChangeListener);
		mRgEntrustType.setOnCheckedChangeListener(onCheckedChangeListener);
		((RadioButton) mRgTime.getChildAt(0)).setChecked(true);
		((RadioButton) mRgEntrustType.getChildAt(0)).setChecked(true);
		mTvState = (TextView) findViewById(R.id.tv_state);
		mTvState.setOnClickListener(onClickListener);
		mEntrustStateArr = getResources().getStringArray(R.array.entrust_state);
		mTvState.setText(mEntrustStateArr[0]);
		mTvStartDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startDateSelect();
			}
		});
		mTvEndDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				endDateSelect();
			}
		});
		mImgQuery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// History queries need both ends of the range; an empty field shows a message
				// dialog and nothing is sent.
				if(TextUtils.isEmpty(mTvStartDate.getText())){
					DialogTool.createMessageDialog(EntrustManageActivity.this,
							getString(R.string.rm6_confirmDialogTitle),
							"请先选择开始时间",
							getString(R.string.rm6_confirmDialogPostiveButton),
							null,-1).show();
					return;
				}
				if(TextUtils.isEmpty(mTvEndDate.getText())){
					DialogTool.createMessageDialog(EntrustManageActivity.this,
							getString(R.string.rm6_confirmDialogTitle),
							"请先选择结束时间",
							getString(R.string.rm6_confirmDialogPostiveButton),
							null,-1).show();
					return;
				}
				// Every fragment the manager holds is cast to EntrustManageFragment and given the
				// new range, hidden ones included, so this manager must hold only that fragment
				// type.
				List<Fragment> fragments = mFragmentManager.getFragments();
				if(fragments!=null) {
					for(Fragment fragment : fragments) {
						((EntrustManageFragment) fragment).setDate(mTvStartDate.getText()
								.toString(),mTvEndDate.getText().toString());
					}
				}
			}
		});
	}

	private void showPopupWindow() {
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_state_list, null);
		ListView lvSelect = (ListView) contentView.findViewById(R.id.lv_state);
		lvSelect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mTvState.setText(mEntrustStateArr[position]);
				// Row position maps to a state code by subtracting one: row 0 gives -1, row 1
				// gives 0. The last row is remapped to 11; with a five-item array, row 4 gives 3,
				// which equals 5 - 2, so 11 is sent instead.
				mEntrustState = (short) (position - 1);
				if (mEntrustState == mEntrustStateArr.length - 2) {
					mEntrustState = 11;
				}
				// The new state goes to every held fragment, not only the visible one, so
				// switching tabs later keeps the same filter.
				List<Fragment> fragments = mFragmentManager.getFragments();
				if(fragments!=null) {
					for(Fragment fragment : fragments) {
						((EntrustManageFragment) fragment).setEntrustState(mEntrustState);
					}
				}
				// Clearing the field after dismissing means each tap on the state view builds a
				// fresh popup.
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
					mPopupWindow = null;
				}
			}
		});
		StateSelectAdapter adapter = new StateSelectAdapter(mContext);
		lvSelect.setAdapter(adapter);
		adapter.addDataList(Arrays.asList(mEntrustStateArr));
		// Width is 115dp converted to pixels for the current display density; height wraps the
		// list.
		mPopupWindow = new PopupWindow(contentView, Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 115, getResources().getDisplayMetrics())), ViewGroup.LayoutParams.WRAP_CONTENT);
		// Outside touch, focus and a non-null background together let a tap outside the popup
		// close it.
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The -15 pixel vertical offset pulls the popup up over the bottom of the state view.
		mPopupWindow.showAsDropDown(mTvState, 0, -15);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.imgBtn_back) {
				finish();
			} else if (id == R.id.tv_state) {//委托状态选择
				showPopupWindow();
			}
		}
	};

	private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			int groupId = group.getId();
			// Both radio groups share this listener, so the group id decides which field changes
			// before the fragment choice below runs on both fields.
			if (groupId == R.id.rg_entrust_type) {//买或卖委托
				if (checkedId == R.id.rb_entrust_buy) {
					mBuySell = 1;
				} else if (checkedId == R.id.rb_entrust_sell) {
					mBuySell = 2;
				} else if (checkedId == R.id.rb_entrust_all) {
					mBuySell = 3;
				}
			} else if (groupId == R.id.rg_time) {//查看当前或者历史委托
				if (checkedId == R.id.rdBtn_current) {
					mCurrOrHis = 0;
					// The date row is visible only for history, the only mode whose fragments
					// receive setDate here.
					findViewById(R.id.layout_date).setVisibility(View.GONE);
				} else if (checkedId == R.id.rdBtn_history) {
					mCurrOrHis = 1;
					findViewById(R.id.layout_date).setVisibility(View.VISIBLE);
				}
			}
			if (mCurrOrHis == 0) {
				if (mBuySell == 1) {//当前买委托
					EntrustManageFragment fragment = (EntrustManageFragment) mFragmentManager.findFragmentByTag("current_buy");
					// Each combination is created once, then found again by tag, so its loaded
					// state survives switching away and back.
					if (fragment == null) {
						fragment = EntrustManageFragment.getInstance("current_buy");
					}
					fragment.setEntrustState(mEntrustState);
					showFragment(fragment, "current_buy");
				} else if (mBuySell == 2) {//当前卖委托
					EntrustManageFragment fragment = (EntrustManageFragment) mFragmentManager.findFragmentByTag("current_sell");
					if (fragment == null) {
						fragment = EntrustManageFragment.getInstance("current_sell");
					}
					fragment.setEntrustState(mEntrustState);
					showFragment(fragment, "current_sell");
				} else if(mBuySell == 3) {//当前所有委托
					EntrustManageFragment fragment = (EntrustManageFragment) mFragmentManager.findFragmentByTag("current_all");
					if (fragment == null) {
						fragment = EntrustManageFragment.getInstance("current_all");
					}
					fragment.setEntrustState(mEntrustState);
					showFragment(fragment, "current_all");
				}
			} else if (mCurrOrHis == 1) {
				if (mBuySell == 1) {//历史买委托
					EntrustManageFragment fragment = (EntrustManageFragment) mFragmentManager.findFragmentByTag("history_buy");
					if (fragment == null) {
						fragment = EntrustManageFragment.getInstance("history_buy");
					}
					fragment.setEntrustState(mEntrustState);
					// History fragments get the current date text, which may still be empty before
					// the user picks any date.
					fragment.setDate(mTvStartDate.getText().toString(),mTvEndDate.getText().toString());
					showFragment(fragment, "history_buy");
				} else if (mBuySell == 2) {//历史卖委托
					EntrustManageFragment fragment = (EntrustManageFragment) mFragmentManager.findFragmentByTag("history_sell");
					if (fragment == null) {
						fragment = EntrustManageFragment.getInstance("history_sell");
					}
					fragment.setEntrustState(mEntrustState);
					fragment.setDate(mTvStartDate.getText().toString(),mTvEndDate.getText().toString());
					showFragment(fragment, "history_sell");
				} else if(mBuySell == 3) {//历史所有委托
					EntrustManageFragment fragment = (EntrustManageFragment) mFragmentManager.findFragmentByTag("history_all");
					if (fragment == null) {
						fragment = EntrustManageFragment.getInstance("history_all");
					}
					fragment.setEntrustState(mEntrustState);
					fragment.setDate(mTvStartDate.getText().toString(),mTvEndDate.getText().toString());
					showFragment(fragment, "history_all");
				}
			}
		}
	};

	/**
	 * Hides every fragment the manager holds, then shows the target if already added or adds it
	 * under its tag, so exactly one is visible after commit. Adding with the tag is what lets
	 * findFragmentByTag return it on the next switch.
	 */
	private void showFragment(Fragment fragments, String tag) {
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		List<Fragment> fragments1 = mFragmentManager.getFragments();
		if (fragments1 != null) {
			for (Fragment fragment1 : fragments1) {
				ft.hide(fragment1);
			}
		}
		if (fragments1 != null && fragments1.contains(fragments)) {
			ft.show(fragments);
		} else {
			ft.add(R.id.fl_container, fragments,tag);
		}
		ft.commit();
	}

	@Override
	public boolean isNeedUserLogin() {
		// Returning true marks this screen as one that needs a logged-in user.
		return true;
	}

	/**
	 * No response handling here; this override has an empty body.
	 */
	@Override
	protected void onReceiveRep(RepVO repVO) {

	}

	public static long getPreDataChangeTime() {
		return sPreDataChangeTime;
	}

	public static void setPreDataChangeTime(long preDataChangeTime) {
		sPreDataChangeTime = preDataChangeTime;
	}

	/**
	 * 选择开始日期
	 */
	private void startDateSelect(){
		//得到控件的具体时间，若为空则默认当前日期
		String startDateStr = mTvStartDate.getText().toString();
		// With no start date yet, the picker opens on today's date, formatted the same way the
		// fields store dates.
		if(TextUtils.isEmpty(startDateStr)){
			SimpleDateFormat dc = new SimpleDateFormat("yyyy-MM-dd");
			Date date = new Date();
			startDateStr = dc.format(date);
		}
		//截取开始时间
		String[] dateArr = startDateStr.split("-");
		// The text must be "yyyy-MM-dd"; a different shape makes the split or parse throw.
		final int year = Integer.parseInt(dateArr[0]);
		final int month = Integer.parseInt(dateArr[1]);
		final int day = Integer.parseInt(dateArr[2]);

		DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear,
										  int dayOfMonth) {
						// DatePicker months are zero-based, so one is added back, and month and
						// day are zero-padded to keep the field parseable by getDateByString.
						String monthStr = (monthOfYear + 1) < 10 ? "0" + (monthOfYear + 1) : String.valueOf(monthOfYear + 1);
						String dayStr = dayOfMonth < 10 ? "0" + dayOfMonth : String.valueOf(dayOfMonth);
						mTvStartDate.setText(year + "-" + monthStr + "-" + dayStr);
						// After a start pick, a reversed or over-30-day range is repaired by
						// moving the end date to start plus 30 days (mode 2).
						if(isScale30Days(mTvStartDate.getText().toString(),mTvEndDate.getText()
								.toString())){
							setNewDate(getDateByString(mTvStartDate.getText().toString()),
									getDateByString(mTvEndDate.getText().toString()),2);
						}
					}
		},year, month - 1, day);//DatePicker的月份从0开始，所以这里要减一。
		datePickerDialog.show();
	}

	/**
	 * 选择结束日期
	 */
	private void endDateSelect(){
		String endDateStr = mTvEndDate.getText().toString();
		// With no end date yet, the picker opens on today's date.
		if(TextUtils.isEmpty(endDateStr)){
			SimpleDateFormat dc = new SimpleDateFormat("yyyy-MM-dd");
			Date date = new Date();
			endDateStr = dc.format(date);
		}
		String[] dateArr = endDateStr.split("-");
		final int year = Integer.parseInt(dateArr[0]);
		final int month = Integer.parseInt(dateArr[1]);
		final int day = Integer.parseInt(dateArr[2]);

		DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear,
										  int dayOfMonth) {
						String monthStr = (monthOfYear + 1) < 10 ? "0" + (monthOfYear + 1) : String.valueOf(monthOfYear + 1);
						String dayStr = dayOfMonth < 10 ? "0" + dayOfMonth : String.valueOf(dayOfMonth);
						mTvEndDate.setText(year + "-" + monthStr + "-" + dayStr);
						// After an end pick, a bad range is repaired by moving the start date to
						// end minus 30 days (mode 1), so the field just picked is kept.
						if(isScale30Days(mTvStartDate.getText().toString(),mTvEndDate.getText()
								.toString())){
							setNewDate(getDateByString(mTvStartDate.getText().toString()),
									getDateByString(mTvEndDate.getText().toString()),1);
						}
					}
				},year, month - 1, day);
		datePickerDialog.show();
	}

	/**
	 * 判断开始时间和结束时间是否超过30天
	 * @return true:超过30天或者结束时间比开始时间早,需重新设置显示的日期。
	 * false:没有超过30天，可以执行后续操作
	 */
	private boolean isScale30Days(String startDate,String endDate){
		// An empty side means no range to check yet, so no correction happens until both dates
		// exist.
		if(TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate)){
			return false;
		}
		Date startTime = getDateByString(startDate);
		Date endTime = getDateByString(endDate);

		// True when the end is more than SCALE after the start or the start is after the end.
		// Equal dates give false. A 31-day gap exceeds SCALE and returns true; exactly 30 days
		// does not.
		if (endTime.after(startTime) && ((endTime.getTime() - startTime.getTime()) > SCALE)) {
			return true;
		} else if(startTime.after(endTime)){
			return true;
		}
		return false;
	}

	/**
	 * 设置适合的日期区间
	 * @param chage 1:改变开始时间，2：改变结束时间
	 */
	private void setNewDate(Date startTime,Date endTime,int chage){
		Calendar calendar = Calendar.getInstance();
		// Any value other than 1 moves the end date. Example: start at the first of a 31-day month
		// with an end 40 days later gives a new end of the 31st, 30 days after the start.
		if(chage == 1){                      // 改变开始时间
			calendar.setTime(endTime);
			// Subtracting days through Calendar carries across month and year borders.
			calendar.add(Calendar.DAY_OF_MONTH, -30);
			SimpleDateFormat dc = new SimpleDateFormat("yyyy-MM-dd");
			mTvStartDate.setText(dc.format(calendar.getTime()));
		}else{                                // 改变结束时间
			calendar.setTime(startTime);
			calendar.add(Calendar.DAY_OF_MONTH, 30);
			SimpleDateFormat dc = new SimpleDateFormat("yyyy-MM-dd");
			mTvEndDate.setText(dc.format(calendar.getTime()));
		}
	}

	/**
	 * 将string类型的日期，装换成Date类型
	 */
	@SuppressWarnings("deprecation")
	private Date getDateByString(String dateStr){
		Date date = null;
		String[] dataArr = dateStr.split("-");
		// The deprecated Date constructor takes the year minus 1900 and a zero-based month, giving
		// local midnight. Example: "2000-05-15" passes 100, 4 and 15.
		date = new Date(Integer.parseInt(dataArr[0]) - 1900,Integer.parseInt(dataArr[1])-1,Integer.parseInt(dataArr[2]));
		return date;
	}
}
