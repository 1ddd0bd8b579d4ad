package com.sy.gsx.http;

import static org.junit.Assert.assertEquals;

import com.sy.gsx.bean.DataGridBean;
import com.sy.gsx.notify.NotifyCenter;
import com.sy.gsx.testutil.AppTestBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import org.junit.Test;

/** The reply envelope's error branches, which every parser rests on, through one public parser. */
public class ParseRspDataTest extends AppTestBase {
	private final List<HttpRspObject> got = new ArrayList<HttpRspObject>();

	private HttpRspObject parse(String body) {
		Observer o = (obs, data) -> got.add((HttpRspObject) data);
		NotifyCenter.register("t", o);
		got.clear();
		ParseRspData.getInstance().parseSellerList("t", body);
		waitUntil(() -> got.size() == 1);
		NotifyCenter.unregister("t", o);
		return got.get(0);
	}

	@Test
	public void envelope() {
		assertEquals(104, parse("").getStatus());
		assertEquals(102, parse("{not json").getStatus());
		HttpRspObject err = parse("{\"errcode\":128,\"msg\":\"已注册\"}");
		assertEquals(128, err.getStatus());
		assertEquals("已注册", err.getErrMsg());
		// 200 without the selected data key is a parse failure
		assertEquals(102, parse("{\"errcode\":200,\"msg\":\"ok\"}").getStatus());
		// the selected key, a "dataGrid" here, becomes the reply's object
		HttpRspObject ok = parse("{\"errcode\":200,\"msg\":\"ok\",\"dataGrid\":{\"iTotalRecords\":7,\"iData\":[]}}");
		assertEquals(200, ok.getStatus());
		assertEquals(7, ((DataGridBean<?>) ok.getRspObj()).getiTotalRecords());
	}
}
