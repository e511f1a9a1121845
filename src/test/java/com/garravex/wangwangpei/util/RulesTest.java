/*
 * Pins exact outputs: digests of ASCII, empty and Chinese text, a paid and a cancelled Alipay
 * answer, and a cache written twice under one key beside another key.
 */
package com.garravex.wangwangpei.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.garravex.wangwangpei.manager.CacheManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.simcpux.PayResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the jobs rest on that no screen shows: request signatures, Alipay's answer, the list cache, the logged-out start. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void signaturesAreLowercaseHexMd5OfUtf8() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.GetMD5Code("abc"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5.GetMD5Code(""));
        // Each digest is 32 lowercase hex characters. This Chinese case only matches if the text
        // is hashed as UTF-8 bytes.
        assertEquals("d8944f2e20ffaae51473ef6656036c13", MD5.GetMD5Code("约会"));
    }

    @Test
    public void alipayAnswerIsSplitIntoStatusMemoAndResult() {
        // PayResult keeps the text between each key's braces, so memo={} gives "" and result keeps
        // its quotes and ampersand.
        PayResult paid = new PayResult("resultStatus={9000};memo={};result={partner=\"1\"&success=\"true\"}");
        assertEquals("9000", paid.getResultStatus());
        assertEquals("", paid.getMemo());
        assertEquals("partner=\"1\"&success=\"true\"", paid.getResult());
        PayResult cancelled = new PayResult("resultStatus={6001};memo={用户取消};result={}");
        assertEquals("6001", cancelled.getResultStatus());
        assertEquals("用户取消", cancelled.getMemo());
    }

    @Test
    public void listCacheKeepsOnlyTheNewestPageOfAKey() {
        CacheManager cache = CacheManager.getInstance(RuntimeEnvironment.getApplication());
        // A key never written reads as null.
        assertNull(cache.getJson("getTRYList"));
        cache.insertOrUpdate("getTRYList", "{\"code\":200,\"data\":[1]}");
        // This second write replaces the first under getTRYList, while getUserList is kept apart.
        cache.insertOrUpdate("getTRYList", "{\"code\":200,\"data\":[2]}");
        cache.insertOrUpdate("getUserList", "{\"code\":200,\"data\":[3]}");
        assertEquals("{\"code\":200,\"data\":[2]}", cache.getJson("getTRYList"));
        assertEquals("{\"code\":200,\"data\":[3]}", cache.getJson("getUserList"));
        assertFalse("nobody is logged in on a first start", UserInfoManager.isLogin());
    }
}
