/*
 * Entry point for host code. getNoticeView and gotoNotice first call init to copy a NoticeVO into
 * the shared MemoryData, then return a NoticeFragment or start NoticeMainActivity. clearCache
 * empties the notice table, and the static destroy closes the database singleton.
 */
package gnnt.MEBS.notice;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import gnnt.MEBS.notice.bean.NoticeVO;
import gnnt.MEBS.notice.db.NoticeDBManager;
import gnnt.MEBS.notice.ui.NoticeFragment;
import gnnt.MEBS.notice.ui.NoticeMainActivity;

/**
 * 从外部启动,控制类
 */
public class NoticeManager {

    private NoticeManager() {

    }

    private static NoticeManager sInstance;

    /**
     * Double-checked locking creates one shared manager on the first call.
     */
    public static NoticeManager getInstance() {
        if (sInstance == null) {
            synchronized (NoticeManager.class) {
                if (sInstance == null)
                    sInstance = new NoticeManager();
            }
        }
        return sInstance;
    }

    /**
     * Each call overwrites all six MemoryData values, so the most recent VO's values replace the
     * earlier ones.
     */
    public void init(NoticeVO vo) {
        MemoryData _datas = MemoryData.getInstance();
        _datas.setFrontUrl(vo.getFrontMachineURL());
        _datas.setInformationUrl(vo.getInformationURL());
        _datas.setTitle(vo.getTitle());
        _datas.setIsShare(vo.isShare());
        _datas.setMarketId(vo.getMarketId());
        _datas.setShareImage(vo.getShareImage());
    }

    /**
     * Closes the database and drops its singleton; a later clearCache reopens it through
     * getInstance.
     */
    public static void destroy() {
        NoticeDBManager.destroy();
    }

    /**
     * 外部调用，公告的Fragment，可以嵌入到TabLayout中
     *
     * @return "公告"所对应成的Fragment对象
     */
    public Fragment getNoticeView(NoticeVO vo) {
        init(vo);
        return new NoticeFragment();
    }

    /**
     * 进入Activity模式
     */
    public void gotoNotice(Context context, NoticeVO vo) {
        init(vo);
        Intent _intent = new Intent(context, NoticeMainActivity.class);
        context.startActivity(_intent);
    }

    /**
     * 清除缓存方法
     */
    public void clearCache(Context context) {
        // A null context makes this a no-op, since the database manager needs one to be created.
        if (context != null) {
            NoticeDBManager.getInstance(context).clearTable();
        }
    }

}
