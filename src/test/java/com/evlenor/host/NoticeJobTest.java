package com.evlenor.host;

import static org.junit.Assert.assertTrue;

import com.evlenor.common.service.gm.impl.GmPageActivity;

import org.junit.Test;

public class NoticeJobTest extends JobTestBase {
    private static final String GM_URL = "http://127.0.0.1:18480/agreement/details?doc_type=gm";

    /** An init notice shows its title and text; its link (url_type 0) opens the GM page on its URL. */
    @Test
    public void initNoticeShowsAndItsLinkOpensGmPage() throws Exception {
        server.noticeTitle = "停服公告";
        server.noticeContent = "今晚十点维护";
        server.noticeUrl = GM_URL;
        server.noticeUrlType = "0";
        AppDriver driver = new AppDriver();
        driver.reachGame();
        String screen = driver.screen();
        assertTrue(screen, screen.contains("\"停服公告\"") && screen.contains("\"今晚十点维护\""));
        driver.tap("查看详情");
        assertTrue(driver.top() instanceof GmPageActivity);
        assertTrue(driver.screen().contains("url=" + GM_URL));
    }
}
