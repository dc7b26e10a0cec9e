/*
 * Tests the request/reply library against the app's value objects at four points: the XML that
 * toXmlString builds for two request types, how HTTPCommunicate parses a fixed GBK reply from a
 * local HttpServer into a result and a record list, the reply it returns when nothing listens at
 * the address, and how a CommunicateTask handed to MemoryData delivers its reply to a listener.
 * The first three tests need no Android looper. The last one polls with the inherited waitFor
 * until the listener has fired.
 */
package gnnt.MEBS.espot.m6;

import android.app.Activity;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.IPostRepVOToUI;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.IPostRepVOToUI.postUI.PostRepVOToUIHandler;
import gnnt.MEBS.espot.choose.vo.request.CommodityEntrustQueryReqVO;
import gnnt.MEBS.espot.choose.vo.request.SysTimeQueryReqVO;
import gnnt.MEBS.espot.m6.task.CommunicateTask;
import gnnt.MEBS.espot.m6.vo.request.CommunicateUrlInfoReqVO;
import gnnt.MEBS.espot.m6.vo.response.CommunicateUrlInfoRepVO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The request/reply library on the app's own VOs: the XML they go out as, and how replies come back. */
public class WireTest extends AppTest {

    @Test
    public void requestsAreGbkXmlWithOneElementPerNonEmptyField() {
        // Only the user ID and the message ID are set, so every other field stays empty; the last
        // assertion relies on this when it expects no SI or N element.
        SysTimeQueryReqVO plain = new SysTimeQueryReqVO();
        plain.setUserID("trader01");
        plain.setMessageID("7");
        String xml = plain.toXmlString();
        // The XML is passed as the assertion message, so a failure prints the whole request.
        assertTrue(xml, xml.startsWith("<?xml") && xml.contains("GBK"));
        assertTrue(xml, xml.contains("<MEBS_MOBILE><REQ name=\"sys_time_query\">"));
        assertTrue(xml, xml.contains("<U>trader01</U>") && xml.contains("<MSID>7</MSID>"));
        assertTrue("empty fields are left out: " + xml, !xml.contains("<SI>") && !xml.contains("<N>"));

        // the project's own list serializer, as choose's list requests use it
        CommodityEntrustQueryReqVO list = new CommodityEntrustQueryReqVO();
        // Only the breed is set, so the list serializer must write B and leave out C.
        list.setBreedID("1");
        xml = list.toXmlString();
        assertTrue(xml, xml.contains("<REQ name=\"cmd_order_query\">") && xml.contains("<B>1</B>") && !xml.contains("<C>"));
    }

    @Test
    public void aReplyFillsResultAndRecordList() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through
        // getAddress().getPort() when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // The bytes are encoded in GBK to match the declared encoding, so the Chinese message
            // has to survive decoding. Their length is sent as the content length.
            byte[] body = ("<?xml version=\"1.0\" encoding=\"GBK\"?><MEBS_MOBILE><REP name=\"communicate_addr_info\">"
                    + "<RESULT><RETCODE>0</RETCODE><MESSAGE>成功</MESSAGE><V>http://v/app.apk</V></RESULT>"
                    + "<RESULTLIST><REC><B>http://i/1.png</B></REC><REC><B>http://i/2.png</B></REC></RESULTLIST>"
                    + "</REP></MEBS_MOBILE>").getBytes("GBK");
            ex.sendResponseHeaders(200, body.length);
            OutputStream os = ex.getResponseBody();
            os.write(body);
            os.close();
        });
        server.start();
        try {
            // The handler is registered at "/", so it answers the servlet path in this URL like
            // any other path.
            CommunicateUrlInfoRepVO rep = (CommunicateUrlInfoRepVO) new HTTPCommunicate(
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/espot-frontend/mobileHttpServlet")
                    .getResponseVO(new CommunicateUrlInfoReqVO());
            assertEquals(0, rep.getResult().getRetCode());
            assertEquals("成功", rep.getResult().getRetMessage());
            assertEquals("http://v/app.apk", rep.getResult().getVersionUrl());
            assertNull("absent elements stay null", rep.getResult().getStoreImageUrl());
            assertEquals(2, rep.getResultList().getREC().size());
            assertEquals("http://i/2.png", rep.getResultList().getREC().get(1).getImageUrl());
        } finally {
            // This runs in finally, so a failed assertion still stops the server; the argument 0
            // means it does not wait for exchanges that are still open.
            server.stop(0);
        }
    }

    @Test
    public void aDeadAddressGivesTheReplyWithANegativeCode() {
        // Port 1 on loopback normally has no listener, so the test expects a reply object with a
        // negative code and a non-empty message rather than an exception.
        CommunicateUrlInfoRepVO rep = (CommunicateUrlInfoRepVO) new HTTPCommunicate("http://127.0.0.1:1/x")
                .getResponseVO(new CommunicateUrlInfoReqVO());
        assertTrue(rep.getResult().getRetCode() < 0);
        assertTrue(rep.getResult().getRetMessage().length() > 0);
    }

    @Test
    public void aTaskReplyReachesTheScreenOnTheMainLooper() throws Exception {
        // AtomicReference makes the values the listener writes visible to the test thread that
        // polls them in waitFor.
        final AtomicReference<RepVO> received = new AtomicReference<RepVO>();
        final AtomicReference<Looper> looper = new AtomicReference<Looper>();
        final PostRepVOToUIHandler handler = new PostRepVOToUIHandler();
        handler.setOnReceiveRepVOListener(new OnReceiveRepVOListener() {
            @Override
            public void onReceiveRepVO(RepVO repVO) {
                looper.set(Looper.myLooper());
                received.set(repVO);
            }
        });
        // a screen hands the reply to its handler, as the app's BaseActivity does
        IPostRepVOToUI screen = new IPostRepVOToUI() {
            @Override
            public void postRepVOToUI(RepVO repVO) {
                handler.postRepVOToUI(repVO);
            }

            @Override
            public Activity getActivity() {
                return null;
            }
        };
        CommunicateTask task = new CommunicateTask(screen, new CommunicateUrlInfoReqVO());
        task.setDialogType(2);
        // The test never runs the task itself. It only hands the task to MemoryData and then waits
        // for the listener.
        MemoryData.getInstance().addTask(task);
        waitFor("the reply", () -> received.get() != null);
        // The looper recorded inside the listener shows which thread the handler delivered the
        // reply on.
        assertEquals(Looper.getMainLooper(), looper.get());
        assertEquals(0, ((CommunicateUrlInfoRepVO) received.get()).getResult().getRetCode());
        assertNotNull(((CommunicateUrlInfoRepVO) received.get()).getResult().getVersionUrl());
    }
}
