/*
 * Bottom-anchored dialog that lists bargainers handed over as a parcelable list. The caller uses
 * show(FragmentManager, ArrayList), which stores the list in the arguments and then shows the
 * dialog. onCreate reads the list back, and onCreateView sizes the window, binds the list to
 * BargainerAdapter and shows the empty text when there are no rows. The title bar's right button
 * dismisses the dialog, and onReceiveRep does nothing.
 */
package gnnt.MEBS.espot.choose.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.espot.choose.vo.response.CommodityPersonalOderDetailRepVO;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.adapter.BaseListAdapter;
import gnnt.MEBS.reactm6.adapter.ViewHolderAdapter;
import gnnt.MEBS.reactm6.fragment.BaseDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class CBargainerDialogFragment extends BaseDialogFragment {

	public static final String TAG = "CBargainerDialogFragment";
	public static final String EXTRA_BARGAINER_INFO = "BargainerInfo";

	private List<CommodityPersonalOderDetailRepVO.Bargainer> mBargainerList;

	private TitleBar mTitleBar;
	private ListView mLvBargainer;
	private TextView mEmptyView;

	private BargainerAdapter mAdapter;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_FRAME, R.style.SlideAnimDialog);
		// Expects arguments set by the two-argument show. A list missing from the arguments leaves
		// the adapter without data.
		mBargainerList = getArguments().getParcelableArrayList(EXTRA_BARGAINER_INFO);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Window sizing happens here because it uses getDialog(), which must already exist when
		// the view is inflated.
		initWindowParams();
		View view = inflater.inflate(R.layout.c_fragment_order_bargainer, container, false);
		mTitleBar = (TitleBar) view.findViewById(R.id.titleBar);
		mLvBargainer = (ListView) view.findViewById(R.id.lv_bargainer);
		mEmptyView = (TextView) view.findViewById(R.id.tv_empty);
		mTitleBar.setOnRightButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		mLvBargainer.setEmptyView(mEmptyView);
		mAdapter = new BargainerAdapter(getContext());
		mAdapter.setDataList(mBargainerList);
		mLvBargainer.setAdapter(mAdapter);
		return view;
	}

	public void show(FragmentManager manager, ArrayList<CommodityPersonalOderDetailRepVO.Bargainer> bargainerList) {
		// Skips an already added dialog so the same instance is not shown twice.
		if (isAdded()) return;
		Bundle args = new Bundle();
		args.putParcelableArrayList(EXTRA_BARGAINER_INFO, bargainerList);
		setArguments(args);
		show(manager, CBargainerDialogFragment.TAG);
	}

	@Override
	protected void onReceiveRep(RepVO repVO) {

	}

	/**
	 * Anchors the window to the bottom with full width and content height. Zero decor padding lets
	 * it reach the screen edges.
	 */
	private void initWindowParams() {
		Window window = getDialog().getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.getDecorView().setPadding(0, 0, 0, 0);   // 消除边距
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		window.setAttributes(params);
	}

	class BargainerAdapter extends BaseListAdapter<CommodityPersonalOderDetailRepVO.Bargainer, BargainerHolder>{

		public BargainerAdapter(Context context) {
			super(context);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so item ids do not tell rows apart.
			return 0;
		}

		@Override
		public BargainerHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
			View convertView = inflater.inflate(R.layout.c_item_bragainer, parent, false);
			BargainerHolder holder = new BargainerHolder(convertView);
			holder.tvID = (TextView) convertView.findViewById(R.id.tv_id);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tvQuantity = (TextView) convertView.findViewById(R.id.tv_quantity);
			return holder;
		}

		@Override
		public void onBindViewHolder(BargainerHolder holder, int position, int itemViewType) {
			// Fills the five text views from one Bargainer. getItem is cast back to the list's
			// element type.
			CommodityPersonalOderDetailRepVO.Bargainer bargainer = (CommodityPersonalOderDetailRepVO.Bargainer) getItem(position);
			holder.tvID.setText(bargainer.getID());
			holder.tvName.setText(bargainer.getName());
			holder.tvStatus.setText(bargainer.getStatus());
			holder.tvPrice.setText(bargainer.getPrice());
			holder.tvQuantity.setText(bargainer.getQuantity());
		}
	}

	/**
	 * Caches the five row views, which onCreateViewHolder looks up once per inflated row.
	 */
	class BargainerHolder extends ViewHolderAdapter.ViewHolder{

		TextView tvID;
		TextView tvName;
		TextView tvStatus;
		TextView tvPrice;
		TextView tvQuantity;

		public BargainerHolder(View itemView) {
			super(itemView);
		}
	}
}
