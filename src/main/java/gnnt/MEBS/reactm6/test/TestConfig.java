package gnnt.MEBS.reactm6.test;

import gnnt.MEBS.reactm6.test.vo.ServiceAddress;

import java.util.ArrayList;
import java.util.List;

/**
 * 测试登录可选的框架服务地址. Each address is read from a system property, the given value as default.
 */
public class TestConfig {
    public static final List<ServiceAddress> SERVICE_ADDRESS_LIST = new ArrayList<ServiceAddress>();

    static {
        SERVICE_ADDRESS_LIST.add(new ServiceAddress("测试环境", System.getProperty("reactm6.test.service", "http://127.0.0.1:18750/frame-frontend/mobileHttpServlet")));
    }
}
