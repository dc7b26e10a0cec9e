package gnnt.MEBS.espot.m6;

import org.junit.Test;

import gnnt.MEBS.espot.choose.vo.request.CommodityEntrustQueryReqVO;

import static org.junit.Assert.assertTrue;

/** The app's own list serializer (choose's ListReqVO): the XML its list requests go out as. */
public class WireTest extends AppTest {

    @Test
    public void listRequestsAreXmlWithOneElementPerNonEmptyField() {
        CommodityEntrustQueryReqVO list = new CommodityEntrustQueryReqVO();
        list.setBreedID("1");
        String xml = list.toXmlString();
        assertTrue(xml, xml.startsWith("<?xml") && xml.contains("GBK"));
        assertTrue(xml, xml.contains("<REQ name=\"cmd_order_query\">") && xml.contains("<B>1</B>") && !xml.contains("<C>"));
    }
}
