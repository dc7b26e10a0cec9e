/*
 * Robolectric tests for the three-page entrust publish wizard, opened from the market home list's
 * left title button by a logged-in user. A commodity is picked by position in the breed and
 * commodity picker, every property cell gets the first value its picker offers, and the pages
 * advance through their next buttons, with the pager's current item showing the page reached. The
 * tests check field errors, toasts, the success alert, the request the wizard builds and the
 * entrusts the server then records. Data can also come from a delivery note or a template, each
 * chosen on a screen opened for a result and handed back with MarketTest's result().
 */
package gnnt.MEBS.espot.m6.market;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import gnnt.MEBS.espot.m6.AppTest;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.activity.DeliveryNoteSelectActivity;
import gnnt.MEBS.espot.m6.activity.EntrustManageActivity;
import gnnt.MEBS.espot.m6.activity.EntrustPublishActivity;
import gnnt.MEBS.espot.m6.activity.OrderTemplateActivity;
import gnnt.MEBS.espot.m6.activity.MainActivity;
import gnnt.MEBS.espot.m6.vo.request.OrderSubmitReqVO;

import static gnnt.MEBS.espot.m6.market.MarketTest.idle;
import static gnnt.MEBS.espot.m6.market.MarketTest.latestAlert;
import static gnnt.MEBS.espot.m6.market.MarketTest.market;
import static gnnt.MEBS.espot.m6.market.MarketTest.open;
import static gnnt.MEBS.espot.m6.market.MarketTest.result;
import static gnnt.MEBS.espot.m6.market.MarketTest.rows;
import static gnnt.MEBS.espot.m6.market.MarketTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Publishing an entrust in the wizard's three steps, from the home list. */
@Config(qualifiers = "w360dp-h640dp")
public class PublishTest extends AppTest {

    /** Picks breed and commodity (by position) in the commodity picker that the view opens. */
    static void pickCommodity(View opener, int breed, int commodity) {
        // The click shows the picker dialog; idling lets it appear before getLatestDialog reads
        // it.
        opener.performClick();
        idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((ListView) picker.findViewById(R.id.lv_commodity_picker_breed)).performItemClick(null, breed, breed);
        ((ListView) picker.findViewById(R.id.lv_commodity_picker_commodity)).performItemClick(null, commodity, commodity);
        // Idling lets the picked commodity reach the wizard, which then builds the property cells.
        idle();
    }

    /** Gives each property cell of the first step the first value its picker offers. */
    static void pickProperties(EntrustPublishActivity wizard) throws Exception {
        final ViewGroup cells = (ViewGroup) wizard.findViewById(R.id.ll_property_select);
        // The cells are added only after a commodity is picked, so the wait covers a delayed
        // build.
        waitFor("the property cells", () -> cells.getChildCount() > 0);
        for (View cell : cellsOf(cells)) {
            // Each cell opens its own picker; position 0 is chosen and confirmed with the ensure
            // button.
            cell.performClick();
            idle();
            Dialog picker = ShadowDialog.getLatestDialog();
            ((ListView) picker.findViewById(R.id.list_item)).performItemClick(null, 0, 0);
            picker.findViewById(R.id.btn_ensure).performClick();
            idle();
        }
    }

    /**
     * Depth-first search in layout order for views with the cell id. A matching view is added but
     * not searched further; other view groups are searched recursively.
     */
    private static java.util.List<View> cellsOf(ViewGroup group) {
        java.util.List<View> out = new java.util.ArrayList<View>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v.getId() == R.id.layout_entrust_publish_property_select_item) {
                out.add(v);
            } else if (v instanceof ViewGroup) {
                out.addAll(cellsOf((ViewGroup) v));
            }
        }
        return out;
    }

    static void text(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void publishInThreeSteps() throws Exception {
        final MainActivity main = market(true);
        // The left title button of the home list opens the wizard for a result.
        EntrustPublishActivity wizard = open(main, main.findViewById(R.id.tv_left), EntrustPublishActivity.class);
        // step 1: a sell of 聚丙烯 注塑料 with its properties
        ((RadioButton) wizard.findViewById(R.id.rb_sell)).setChecked(true);
        // Breed 0, commodity 1 of the picker.
        pickCommodity(wizard.findViewById(R.id.rl_commodity_type), 0, 1);
        pickProperties(wizard);
        text(wizard, R.id.et_commodity_title, "新发布的注塑料");
        wizard.findViewById(R.id.tv_next_first).performClick();
        idle();
        // The latest toast is the assertion message, so a failure shows why the wizard stayed;
        // item 1 is step 2.
        assertEquals(ShadowToast.getTextOfLatestToast(), 1, wizard.mViewPager.getCurrentItem());
        // step 2: price and quantities
        text(wizard, R.id.et_commodity_price, "8500");
        text(wizard, R.id.et_entrust_num, "60");
        text(wizard, R.id.et_oder_min_num, "10");
        text(wizard, R.id.et_unit, "5");
        wizard.findViewById(R.id.tv_next_second).performClick();
        idle();
        assertEquals(ShadowToast.getTextOfLatestToast(), 2, wizard.mViewPager.getCurrentItem());
        // step 3: delivery at a warehouse picked from the list
        ((RadioButton) wizard.findViewById(R.id.rb_designated_warehouse)).setChecked(true);
        wizard.findViewById(R.id.rl_delivery_warehouse_num).performClick();
        idle();
        // The warehouse choice is an AlertDialog list; position 1 shows as "2-宁波港区仓", and the 2 is
        // what the server keeps in W below.
        ListView warehouses = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        warehouses.performItemClick(null, 1, 1);
        idle();
        assertEquals("2-宁波港区仓", ((TextView) wizard.findViewById(R.id.tv_delivery_warehouse_num)).getText().toString());
        ((CheckBox) wizard.findViewById(R.id.cb_agree_term)).setChecked(true);
        wizard.findViewById(R.id.tv_click_publish).performClick();
        waitFor("the success dialog", () -> latestAlert() != null && latestAlert().isShowing()
                && "委托发布成功！".equals(((TextView) latestAlert().findViewById(android.R.id.message)).getText().toString()));
        // Confirming the success alert finishes the wizard, whose result the home list then
        // receives.
        latestAlert().getButton(Dialog.BUTTON_POSITIVE).performClick();
        result(main, wizard);
        // the list is loaded again: the new entrust is the newest
        waitFor("the new entrust", () -> titles(rows(main)).startsWith("新发布的注塑料;"));
        // The newest entrust is the last record in the array.
        JsonObject e = MarketTest.market("entrusts").get(MarketTest.market("entrusts").size() - 1).getAsJsonObject();
        assertEquals("8500.00", e.get("PRI").getAsString());
        assertEquals("2", e.get("W").getAsString());
        // PRS is present because pickProperties set every property.
        assertNotNull(e.get("PRS"));
    }

    @Test
    public void thePayDepositChoiceGoesOut() throws Exception {
        final MainActivity main = market(true);
        EntrustPublishActivity wizard = open(main, main.findViewById(R.id.tv_left), EntrustPublishActivity.class);
        // 聚丙烯 拉丝料 trades in mode 1, where the user chooses whether to pay the deposit
        ((RadioButton) wizard.findViewById(R.id.rb_sell)).setChecked(true);
        // Breed 0, commodity 0.
        pickCommodity(wizard.findViewById(R.id.rl_commodity_type), 0, 0);
        pickProperties(wizard);
        text(wizard, R.id.et_commodity_title, "拉丝料付保证金");
        wizard.findViewById(R.id.tv_next_first).performClick();
        idle();
        text(wizard, R.id.et_commodity_price, "8200");
        text(wizard, R.id.et_entrust_num, "50");
        text(wizard, R.id.et_oder_min_num, "10");
        text(wizard, R.id.et_unit, "5");
        // The deposit choice row is shown only in this commodity's mode; the test would fail if it
        // stayed hidden.
        assertEquals(View.VISIBLE, wizard.findViewById(R.id.ll_is_pay_deposit).getVisibility());
        ((RadioButton) wizard.findViewById(R.id.rb_pay_deposit)).setChecked(true);
        wizard.findViewById(R.id.tv_next_second).performClick();
        idle();
        assertEquals(ShadowToast.getTextOfLatestToast(), 2, wizard.mViewPager.getCurrentItem());
        // the request the publish button sends carries the choice (MT 1: pay the deposit)
        OrderSubmitReqVO request = new OrderSubmitReqVO();
        // Fills the request from the fields without sending it, so the MT value can be read from
        // its XML.
        wizard.getDataFromUIForPublish(request);
        String xml = request.toXmlString();
        assertTrue(xml, xml.contains("<MT>1</MT>"));
    }

    @Test
    public void requiredFieldsAndTheDeliveryNoteRule() throws Exception {
        final MainActivity main = market(true);
        final EntrustPublishActivity wizard = open(main, main.findViewById(R.id.tv_left), EntrustPublishActivity.class);
        ((RadioButton) wizard.findViewById(R.id.rb_sell)).setChecked(true);
        // a sell of a delivery note: the note's commodity and properties fill the step
        DeliveryNoteSelectActivity notes = open(wizard, wizard.findViewById(R.id.rl_related_to_delivery_note),
                DeliveryNoteSelectActivity.class);
        final ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                notes.findViewById(R.id.lv_entrust_publish_delivery_note)).getRefreshableView();
        // Three means position 0 plus two notes; position 1 below is the first note.
        waitFor("the trader's notes", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        list.performItemClick(null, 1, 1);
        result(wizard, notes);
        // The note fills commodity and properties, so this step needs no picker.
        waitFor("the note's data", () -> "聚丙烯-拉丝料".equals(((TextView) wizard.findViewById(R.id.tv_commodity_type)).getText().toString()));
        // the title is required
        text(wizard, R.id.et_commodity_title, " ");
        wizard.findViewById(R.id.tv_next_first).performClick();
        assertEquals("不能为空", ((EditText) wizard.findViewById(R.id.et_commodity_title)).getError().toString());
        assertEquals(0, wizard.mViewPager.getCurrentItem());
        text(wizard, R.id.et_commodity_title, "仓单转让");
        wizard.findViewById(R.id.tv_next_first).performClick();
        // more than the note holds passes the screen but not the server
        text(wizard, R.id.et_commodity_price, "8100");
        // 150 is more than the note's 100, which the screen lets pass and the server refuses.
        text(wizard, R.id.et_entrust_num, "150");
        text(wizard, R.id.et_oder_min_num, "10");
        text(wizard, R.id.et_unit, "5");
        wizard.findViewById(R.id.tv_next_second).performClick();
        idle();
        ((CheckBox) wizard.findViewById(R.id.cb_agree_term)).setChecked(true);
        ((EditText) wizard.findViewById(R.id.et_delivery_address)).setText("上海市浦东新区");
        // The count before publishing; the refusal must leave it unchanged.
        int entrusts = MarketTest.market("entrusts").size();
        wizard.findViewById(R.id.tv_click_publish).performClick();
        waitFor("the refusal", () -> "委托数量不能大于仓单数量100".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(entrusts, MarketTest.market("entrusts").size());
    }

    @Test
    public void publishFromATemplateAndFindItInEntrustManagement() throws Exception {
        final MainActivity main = market(true);
        final EntrustPublishActivity wizard = open(main, main.findViewById(R.id.tv_left), EntrustPublishActivity.class);
        // The title's right button opens the template list for a result.
        OrderTemplateActivity templates = open(wizard, wizard.findViewById(R.id.title_right_button), OrderTemplateActivity.class);
        idle();
        final ListView list = ManageTest.list(templates, R.id.lv_template);
        // Five means position 0 plus four templates; position 4 below is the last, the standard
        // wire-grade supply.
        waitFor("every template", () -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        assertEquals("我的聚丙烯供应;我的聚乙烯求购;1号铜标准求购;聚丙烯拉丝料标准供应;", ManageTest.column(list, R.id.tv_template_title));
        list.performItemClick(null, 4, 4);
        result(wizard, templates);
        waitFor("the template's data", () -> "聚丙烯拉丝料标准供应".equals(
                ((EditText) wizard.findViewById(R.id.et_commodity_title)).getText().toString()));
        // The template fills every field of both pages, so the next buttons advance without
        // typing.
        wizard.findViewById(R.id.tv_next_first).performClick();
        wizard.findViewById(R.id.tv_next_second).performClick();
        idle();
        ((CheckBox) wizard.findViewById(R.id.cb_agree_term)).setChecked(true);
        wizard.findViewById(R.id.tv_click_publish).performClick();
        ManageTest.waitMessage("委托发布成功！");
        ManageTest.confirm();
        result(main, wizard);

        ((RadioButton) main.findViewById(R.id.rb_main_user)).setChecked(true);
        idle();
        // The user tab's entrust management lists the user's own entrusts.
        EntrustManageActivity manage = open(main, main.findViewById(R.id.tv_user_delegation_manage), EntrustManageActivity.class);
        ((RadioButton) manage.findViewById(R.id.rb_entrust_all)).setChecked(true);
        idle();
        final ListView mine = ManageTest.shown(manage, "current_all", R.id.lv_entrust_info);
        waitFor("the new entrust", () -> mine.getAdapter() != null
                && ManageTest.column(mine, R.id.tv_title).startsWith("聚丙烯拉丝料标准供应;"));
        // The shown price has grouping commas, so they are removed before comparing with the
        // template's 8150.00.
        assertEquals("8150.00", ((TextView) mine.getAdapter().getView(1, null, mine).findViewById(R.id.tv_price))
                .getText().toString().replace(",", ""));
    }
}
