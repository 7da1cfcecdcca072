/*
 * Stand-in for the app's own server (users, SMS codes, books, topics, orders, card balance, files).
 * A small HTTP/1.1 server on 127.0.0.1 with its state in memory; its catalogue is read from
 * stubs/stubserver/catalogue.json (or the file named by -Doralielts.catalogue). Payment results say
 * unpaid unless a test calls setPaid(order) on the server object.
 * Plain sockets rather than com.sun.net.httpserver: that one sends "Set-cookie", and the app reads
 * only the header spelled "Set-Cookie".
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.imageio.ImageIO;

public class AppServer {
	/** The key string the app's DecryptUtil and DownLoad use (sign_code and .en5 files). */
	private static final String DES_KEY = "DES_KEY_PLACEHOLDER";
	private static final SecureRandom RND = new SecureRandom();

	static class User {
		String phone, pwd, nick, address, headerImg = "";
		int checkNum;
		LocalDate lastCheck;
		double balance;
		final Set<Integer> books = new LinkedHashSet<>();
	}

	static class Order {
		String num, phone;
		int type, bookId, card, reward;	// type 1 book, 2 card recharge
		double price, cash;
		boolean done;
	}

	private final ServerSocket socket;
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "stubserver");
		t.setDaemon(true);
		return t;
	});
	private final String base;
	private final JSONObject cat;
	private final Map<String, User> users = new ConcurrentHashMap<>();
	private final Map<String, String> tokens = new ConcurrentHashMap<>();
	private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
	private final Map<String, Order> orders = new ConcurrentHashMap<>();
	private final Set<String> paid = ConcurrentHashMap.newKeySet();
	private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
	private final Map<String, Integer> counts = new ConcurrentHashMap<>();
	private final List<String> feedback = new ArrayList<>();
	private String appVer, appDesc, isUpdate;
	private int dayOffset;

	private AppServer(int port) throws IOException {
		String file = System.getProperty("oralielts.catalogue", "stubs/stubserver/catalogue.json");
		cat = JSON.parseObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8),
				Feature.OrderedField);
		JSONObject app = cat.getJSONObject("app");
		appVer = app.getString("app_ver");
		appDesc = app.getString("app_desc");
		isUpdate = app.getString("is_update");
		socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		base = "http://127.0.0.1:" + socket.getLocalPort();
		Thread t = new Thread(this::acceptLoop, "stubserver-accept");
		t.setDaemon(true);
		t.start();
	}

	public static AppServer start(int port) throws IOException {
		return new AppServer(port);
	}

	public static void main(String[] args) throws Exception {
		AppServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println(s.baseUrl());
		Thread.currentThread().join();
	}

	public String baseUrl() {
		return base;
	}

	public void stop() throws IOException {
		socket.close();
		pool.shutdownNow();
	}

	/** The last SMS code sent to this phone (what the user would read on the phone). */
	public String smsCode(String phone) {
		return smsCodes.get(phone);
	}

	/** Test only: the payment gateway reports this order paid. */
	public void setPaid(String orderNum) {
		paid.add(orderNum);
	}

	public void setAppVersion(String ver, String update, String desc) {
		appVer = ver;
		isUpdate = update;
		appDesc = desc;
	}

	/** The address that this user's requests carried last. */
	public String address(String phone) {
		return users.get(phone).address;
	}

	/** Moves the server's calendar (daily check-in) by n days. */
	public void shiftDays(int n) {
		dayOffset += n;
	}

	public synchronized List<String> feedback() {
		return new ArrayList<>(feedback);
	}

	// ---------------------------------------------------------------- HTTP

	static class Req {
		String method, path;
		Map<String, String> q = new HashMap<>(), h = new HashMap<>();
		byte[] body = new byte[0];
		User user;
		String setCookie;

		String p(String k) {
			String v = q.get(k);
			return v == null ? "" : v;
		}
	}

	private void acceptLoop() {
		while (!socket.isClosed()) {
			try {
				Socket s = socket.accept();
				pool.execute(() -> serve(s));
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket s) {
		try (Socket sock = s) {
			InputStream in = sock.getInputStream();
			Req r = new Req();
			String[] line = readLine(in).split(" ");
			r.method = line[0];
			String target = line[1];
			int qi = target.indexOf('?');
			r.path = qi < 0 ? target : target.substring(0, qi);
			if (qi >= 0)
				form(target.substring(qi + 1), r.q);
			for (String l; !(l = readLine(in)).isEmpty();) {
				int c = l.indexOf(':');
				if (c > 0)
					r.h.put(l.substring(0, c).trim().toLowerCase(), l.substring(c + 1).trim());
			}
			if (r.h.containsKey("content-length"))
				r.body = in.readNBytes(Integer.parseInt(r.h.get("content-length")));
			// forms posted in the body (AsyncHttp.post, and the older screens' HttpClient UrlEncodedFormEntity)
			if (r.q.isEmpty() && r.h.getOrDefault("content-type", "").startsWith("application/x-www-form-urlencoded"))
				form(new String(r.body, StandardCharsets.UTF_8).trim(), r.q);
			r.user = userOf(r);
			if (r.user != null && r.q.containsKey("address"))
				r.user.address = r.p("address");
			OutputStream out = sock.getOutputStream();
			if (r.path.startsWith("/files/")) {
				file(r, out);
			} else {
				Object reply = route(r);
				if (reply == null)
					send(out, 404, "text/plain", null, null, "not found".getBytes());
				else
					send(out, 200, "application/json; charset=utf-8", r.setCookie, null,
							JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void form(String s, Map<String, String> q) throws IOException {
		for (String kv : s.split("&")) {
			int e = kv.indexOf('=');
			if (e > 0)
				q.put(URLDecoder.decode(kv.substring(0, e), "UTF-8"), URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int c; (c = in.read()) != -1 && c != '\n';)
			if (c != '\r')
				b.write(c);
		return b.toString("UTF-8");
	}

	private static void send(OutputStream out, int code, String type, String cookie, String range, byte[] body)
			throws IOException {
		StringBuilder sb = new StringBuilder("HTTP/1.1 " + code + (code == 200 ? " OK" : code == 206 ? " Partial Content" : " Error") + "\r\n");
		sb.append("Content-Type: ").append(type).append("\r\nContent-Length: ").append(body.length).append("\r\n");
		if (cookie != null)
			sb.append("Set-Cookie: eetk=").append(cookie).append("; Path=/\r\n");
		if (range != null)
			sb.append("Content-Range: ").append(range).append("\r\nAccept-Ranges: bytes\r\n");
		sb.append("Connection: close\r\n\r\n");
		out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
		out.write(body);
		out.flush();
	}

	private User userOf(Req r) throws IOException {
		String c = r.h.get("cookie");
		if (c == null)
			return null;
		for (String part : c.split(";")) {
			String[] kv = part.trim().split("=", 2);
			if (kv.length == 2 && kv[0].equals("eetk")) {
				String phone = tokens.get(URLDecoder.decode(kv[1], "UTF-8"));
				return phone == null ? null : users.get(phone);
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- replies

	private static JSONObject header(int code, String msg) {
		JSONObject h = new JSONObject(true);
		h.put("code", code);
		h.put("msg", msg);
		JSONObject o = new JSONObject(true);
		o.put("header", h);
		return o;
	}

	private static JSONObject err(int code, String msg) {
		JSONObject o = new JSONObject(true);
		o.put("ErrCode", code);
		o.put("Msg", msg);
		return o;
	}

	private String url(String name) {
		return name == null || name.isEmpty() || name.startsWith("http") ? name : base + "/files/" + name;
	}

	private String avatar(User u) {
		return u.headerImg.isEmpty() ? url("head_default.png") : u.headerImg;
	}

	private void login(Req r, User u) {
		String token = hex(16);
		tokens.put(token, u.phone);
		r.setCookie = token;
	}

	private static String hex(int n) {
		byte[] b = new byte[n];
		RND.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b)
			sb.append(String.format("%02x", x));
		return sb.toString();
	}

	/**
	 * Prints the code to standard output and sends no SMS; tests read it back through smsCode.
	 */
	private void sendSms(String phone) {
		String code = String.format("%06d", RND.nextInt(1000000));
		smsCodes.put(phone, code);
		System.out.println("[SMS stand-in] to " + phone + ": " + code);
	}

	private boolean useCode(String phone, String code) {
		return !code.isEmpty() && smsCodes.remove(phone, code);
	}

	private LocalDate today() {
		return LocalDate.now().plusDays(dayOffset);
	}

	private Object route(Req r) throws Exception {
		User u = r.user;
		JSONObject o;
		switch (r.path) {
		case "/user/getMobileCode": {
			if (!r.p("Mobile").matches("1\\d{10}"))
				return err(1, "手机号格式不正确");
			sendSms(r.p("Mobile"));
			return err(200, "验证码已发送");
		}
		case "/user/regMobile": {
			String phone = r.p("Mobile");
			if (users.containsKey(phone))
				return err(2, "该手机号已注册");
			if (r.p("Password").length() < 6 || r.p("Password").length() > 16)
				return err(3, "密码为6-16位");
			if (!useCode(phone, r.p("Code")))
				return err(1, "验证码错误");
			User n = new User();
			n.phone = phone;
			n.pwd = r.p("Password");
			n.nick = "用户" + phone.substring(phone.length() - 4);
			users.put(phone, n);
			return err(0, "注册成功");
		}
		case "/user/forgetPassword": {
			User f = users.get(r.p("Mobile"));
			if (f == null)
				return err(3, "该手机号未注册");
			if (!useCode(f.phone, r.p("Code")))
				return err(1, "验证码错误");
			f.pwd = r.p("Password");
			return err(0, "密码已重置");
		}
		case "/user/loginMobile": {
			User l = users.get(r.p("UserName"));
			if (l == null || !l.pwd.equals(r.p("Password")))
				return err(1, "用户名或密码错误");
			login(r, l);
			o = err(0, "登录成功");
			o.put("nick_name", l.nick);
			o.put("Mobile", l.phone);
			return o;
		}
		case "/user/dyCode": {
			String phone = signedPhone(r.p("sign_code"));
			if (phone == null)
				return header(1, "请求无效");
			sendSms(phone);
			return header(0, "验证码已发送");
		}
		case "/user/dyLogin": {
			String phone = r.p("phone");
			if (!useCode(phone, r.p("code")))
				return header(1, "验证码错误");
			User l = users.computeIfAbsent(phone, k -> {
				User n = new User();
				n.phone = k;
				n.pwd = "";
				n.nick = "用户" + k.substring(Math.max(0, k.length() - 4));
				return n;
			});
			login(r, l);
			o = header(0, "登录成功");
			o.put("nick_name", l.nick);
			o.put("header_img", avatar(l));
			return o;
		}
		case "/user/changePassword":
		case "/user/setNickName": {
			if (u == null && !r.p("OldPwd").isEmpty()) { // the older screens' form, answered with ErrCode
				User m = users.get(r.p("Mobile"));
				if (m == null)
					return err(1, "手机未注册");
				if (!m.pwd.equals(r.p("OldPwd")))
					return err(3, "旧密码错误");
				m.pwd = r.p("NewPwd");
				return err(0, "修改成功");
			}
			o = new JSONObject(true);
			if (u == null) {
				o.put("code", 1);
				o.put("msg", "请先登录");
			} else {
				if (r.path.endsWith("Password"))
					u.pwd = r.p("passwd");
				else
					u.nick = r.p("nick_name");
				o.put("code", 0);
				o.put("msg", "修改成功");
			}
			return o;
		}
		case "/user/getHeaderImg":
		case "/user/uploadHeaderImg": {
			if (u == null)
				return header(1, "请先登录");
			if (r.path.startsWith("/user/upload")) {
				byte[] img = filePart(r, "header_img");
				if (img == null)
					return header(2, "没有图片");
				String name = "avatar_" + u.phone + "_" + hex(4) + ".png";
				uploads.put(name, img);
				u.headerImg = url(name);
			}
			o = header(0, "");
			o.put("header_img", avatar(u));
			return o;
		}
		case "/user/feedback": {
			if (r.p("Content").isEmpty())
				return err(1, "请填写内容");
			synchronized (this) {
				feedback.add((u == null ? "" : u.phone) + "|" + r.p("Content") + "|" + r.p("Email") + "|" + r.p("OSInfo"));
			}
			return err(0, "感谢您的反馈");
		}
		case "/user/isCheck":
		case "/user/check": {
			if (u == null)
				return header(1, "请先登录");
			JSONObject d = new JSONObject(true);
			LocalDate t = today();
			boolean checked = t.equals(u.lastCheck);
			if (r.path.equals("/user/check")) {
				if (!checked) {
					u.checkNum = t.minusDays(1).equals(u.lastCheck) ? u.checkNum + 1 : 1;
					u.lastCheck = t;
				}
				d.put("check", checked ? "fail" : "success");
			} else {
				d.put("isCheck", checked);
			}
			boolean streak = t.equals(u.lastCheck) || t.minusDays(1).equals(u.lastCheck);
			d.put("check_num", streak ? u.checkNum : 0);
			d.put("reward", 0);
			o = header(0, "");
			o.put("data", d);
			return o;
		}
		case "/user/notices": {
			o = header(0, "");
			JSONArray a = new JSONArray();
			for (Object x : cat.getJSONArray("notices")) {
				JSONObject n = (JSONObject) ((JSONObject) x).clone();
				n.put("IconUrl", url(n.getString("IconUrl")));
				n.put("Url", url(n.getString("Url")));
				a.add(n);
			}
			o.put("data", a);
			return o;
		}
		case "/app/version": {
			o = new JSONObject(true);
			o.put("app_ver", appVer);
			o.put("app_url", url(cat.getJSONObject("app").getString("apk")));
			o.put("app_desc", appDesc);
			o.put("is_update", isUpdate);
			return o;
		}
		case "/home/feed": {
			o = header(0, "");
			JSONArray a = new JSONArray();
			for (Object x : cat.getJSONArray("home")) {
				JSONObject n = (JSONObject) ((JSONObject) x).clone();
				n.put("img", url(n.getString("img")));
				n.put("url", url(n.getString("url")));
				a.add(n);
			}
			o.put("data", a);
			return o;
		}
		case "/tushu/main": {
			o = header(0, "");
			JSONArray a = new JSONArray();
			for (Object x : cat.getJSONArray("book_topics")) {
				JSONObject t = (JSONObject) x, n = new JSONObject(true);
				n.put("title", t.getString("title"));
				JSONArray books = new JSONArray();
				for (Object id : t.getJSONArray("books"))
					books.add(shelfItem(book((Integer) id)));
				n.put("books", books);
				a.add(n);
			}
			o.put("data", a);
			return o;
		}
		case "/tushu/myBooks":
		case "/tushu/mySubscribe": {
			if (u == null)
				return header(1, "请先登录");
			o = header(0, "");
			JSONArray a = new JSONArray();
			for (int id : u.books)
				a.add(shelfItem(book(id)));
			o.put("my_books", a);
			o.put("books_num", a.size());
			return o;
		}
		case "/tushu/bookinfoWithChapter":
			return bookInfo(r, u);
		case "/tushu/buyBook": {
			if (u == null)
				return header(1, "请先登录");
			JSONObject b = book(parseInt(r.p("tushu_id")));
			if (b == null)
				return header(2, "没有这本书");
			int id = b.getIntValue("auto_id");
			if (u.books.contains(id))
				return header(3, "已经订阅");
			double price = b.getDoubleValue("price");
			if (b.getIntValue("is_free") == 1 || price == 0) {
				u.books.add(id);
				o = header(0, "订阅成功");
				o.put("js_order_num", "");
				o.put("price", 0);
			} else {
				Order od = order(u, 1, price);
				od.bookId = id;
				o = header(0, "");
				o.put("js_order_num", od.num);
				o.put("price", price);
			}
			o.put("cash", o.getDoubleValue("price"));
			o.put("js_money", u.balance);
			return o;
		}
		case "/tushu/confirmOrder": {
			if (u == null)
				return header(1, "请先登录");
			Order od = orders.get(r.p("js_order_num"));
			if (od == null || !od.phone.equals(u.phone) || od.type != 1 || od.done)
				return header(2, "订单无效");
			if (u.balance < od.price)
				return header(4, "精华卡余额不足");
			synchronized (u) {
				u.balance -= od.price;
				od.done = true;
				u.books.add(od.bookId);
			}
			o = header(0, "支付成功");
			o.put("pay_result", 1);
			o.put("js_order_num", od.num);
			o.put("price", od.price);
			o.put("js_money", u.balance);
			o.put("cash", od.cash);
			return o;
		}
		case "/card/balance": {
			if (u == null)
				return header(1, "请先登录");
			o = header(0, "");
			JSONObject b = new JSONObject();
			b.put("balances", u.balance);
			o.put("pay_result", b);
			return o;
		}
		case "/card/list": {
			o = header(0, "");
			o.put("data", cat.getJSONObject("cards"));
			return o;
		}
		case "/card/recharge": {
			if (u == null)
				return header(1, "请先登录");
			JSONObject pkg = cat.getJSONObject("cards").getJSONObject(r.p("js_money"));
			if (pkg == null)
				return header(2, "没有这个套餐");
			Order od = order(u, 2, parseInt(r.p("js_money")));
			od.card = pkg.getIntValue("card");
			od.reward = pkg.getIntValue("reward");
			o = header(0, "");
			JSONObject d = new JSONObject();
			d.put("js_order_num", od.num);
			o.put("data", d);
			return o;
		}
		case "/pay/alipay":
		case "/pay/weixin":
		case "/pay/alipayResult":
		case "/pay/weixinResult":
			return pay(r, u);
		case "/weibo/categories":
			return cat.getJSONArray("categories");
		case "/weibo/getWeiboes":
			return albumList(r);
		case "/weibo/getWeiboesById": {
			String id = r.q.containsKey("Id") ? r.p("Id") : r.p("ID");
			JSONObject a = album(id);
			if (a == null)
				return err(1, "没有这个专辑");
			counts.merge("album" + id, 1, Integer::sum);
			o = albumRow(a);
			o.put("ErrCode", 0);
			o.put("Msg", "");
			JSONArray s = new JSONArray();
			for (Object x : a.getJSONArray("sentences")) {
				JSONObject n = (JSONObject) ((JSONObject) x).clone();
				for (String k : new String[] { "AudioFile", "LmFile", "DicFile", "AvatarUrl" })
					n.put(k, url(n.getString(k)));
				s.add(n);
			}
			o.put("AudiosCount", s.size());
			o.put("Audios", s);
			return o;
		}
		case "/album/picked": {
			int page = Math.max(1, parseInt(r.p("pageNo")));
			JSONArray all = cat.getJSONArray("picked"), rs = new JSONArray();
			for (int i = (page - 1) * 10; i < Math.min(all.size(), page * 10); i++) {
				JSONObject n = (JSONObject) all.getJSONObject(i).clone();
				n.put("clickNum", counts.getOrDefault("picked" + n.getString("auto_id"), 0));
				n.put("PicUrl", url(n.getString("PicUrl")));
				n.put("Url", url(n.getString("Url")));
				rs.add(n);
			}
			o = new JSONObject(true);
			o.put("Errcode", 0);
			o.put("Msg", "");
			JSONObject d = new JSONObject(true);
			d.put("page_no", page);
			d.put("record_rs", rs);
			o.put("data", d);
			return o;
		}
		case "/album/click":
			counts.merge("picked" + r.p("auto_id"), 1, Integer::sum);
			o = new JSONObject();
			o.put("Errcode", 0);
			return o;
		case "/audio/statistical":
			counts.merge("audio" + r.p("audio_id"), 1, Integer::sum);
			return err(0, "");
		}
		return null;
	}

	private static int parseInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** sign_code = Base64(DES("phone:unixSeconds")), as the app's DecryptUtil.encodeStr makes it. */
	private static String signedPhone(String sign) {
		try {
			String s = new String(des(Cipher.DECRYPT_MODE, Base64.getMimeDecoder().decode(sign)), StandardCharsets.UTF_8);
			int c = s.lastIndexOf(':');
			long ts = Long.parseLong(s.substring(c + 1));
			String phone = s.substring(0, c);
			return Math.abs(System.currentTimeMillis() / 1000 - ts) <= 300 && phone.matches("1\\d{10}") ? phone : null;
		} catch (Exception e) {
			return null;
		}
	}

	private static byte[] des(int mode, byte[] data) throws Exception {
		Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
		c.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(DES_KEY.getBytes("UTF-8"))));
		return c.doFinal(data);
	}

	private static byte[] filePart(Req r, String name) {
		String b = new String(r.body, StandardCharsets.ISO_8859_1);
		int at = b.indexOf("name=\"" + name + "\"; filename=");
		if (at < 0)
			return null;
		int start = b.indexOf("\r\n\r\n", at) + 4;
		int end = b.indexOf("\r\n--", start);
		return end < start ? null : java.util.Arrays.copyOfRange(r.body, start, end);
	}

	private Order order(User u, int type, double price) {
		Order od = new Order();
		od.num = "JS" + System.currentTimeMillis() + hex(2);
		od.phone = u.phone;
		od.type = type;
		od.price = price;
		od.cash = price;
		orders.put(od.num, od);
		return od;
	}

	private Object pay(Req r, User u) {
		if (u == null)
			return header(1, "请先登录");
		Order od = orders.get(r.p("js_order_num"));
		if (od == null || !od.phone.equals(u.phone))
			return header(2, "订单无效");
		JSONObject o = header(0, "");
		switch (r.path) {
		case "/pay/alipay":
			// The sign is random hex rather than a signature Alipay could check, so this order
			// string works only with the PayTask class here, which ignores it.
			o.put("sign_info", "out_trade_no=\"" + od.num + "\"&subject=\"" + (od.type == 1 ? "book" : "card")
					+ "\"&total_fee=\"" + od.cash + "\"&sign=\"" + hex(8) + "\"");
			return o;
		// A fixed appid and partnerid, a prepayid built from the order number, and random hex
		// signs take the place of a prepay order issued by WeChat's pay service; the WXAPIFactory
		// class here checks none of them.
		case "/pay/weixin": {
			JSONObject d = new JSONObject(true);
			d.put("appid", "YOUR_WECHAT_APP_ID");
			d.put("partnerid", "stand-in");
			d.put("prepayid", "wx" + od.num);
			d.put("noncestr", hex(8));
			d.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			d.put("package", "Sign=WXPay");
			d.put("sign", hex(16));
			d.put("order_num", od.num);
			o.put("data", d);
			return o;
		}
		}
		synchronized (u) {
			if (!od.done && paid.contains(od.num)) {
				od.done = true;
				if (od.type == 1)
					u.books.add(od.bookId);
				else
					u.balance += od.card + od.reward;
			}
		}
		o.put("pay_result", od.done ? "1" : "0");
		return o;
	}

	// ---------------------------------------------------------------- catalogue

	private JSONObject book(int id) {
		for (Object x : cat.getJSONArray("books"))
			if (((JSONObject) x).getIntValue("auto_id") == id)
				return (JSONObject) x;
		return null;
	}

	private JSONObject shelfItem(JSONObject b) {
		JSONObject n = new JSONObject(true);
		n.put("auto_id", b.getString("auto_id"));
		for (String k : new String[] { "title", "author", "press_org", "tushu_desc", "price", "is_cut" })
			n.put(k, b.getString(k));
		n.put("tushu_cover", url(b.getString("tushu_cover")));
		return n;
	}

	private Object bookInfo(Req r, User u) {
		JSONObject b = book(parseInt(r.p("tushu_id")));
		JSONObject o = new JSONObject(true);
		JSONObject h = new JSONObject(true);
		h.put("code", b == null ? 2 : 0);
		h.put("msg", b == null ? "没有这本书" : "");
		o.put("__header", h);
		if (b == null)
			return o;
		int buyed = u != null && u.books.contains(b.getIntValue("auto_id")) ? 1 : 0;
		JSONObject info = shelfItem(b);
		info.put("auto_id", b.getIntValue("auto_id"));
		for (String k : new String[] { "is_recommend", "tushu_type", "is_free" })
			info.put(k, b.getIntValue(k));
		info.put("is_buyed", buyed);
		info.put("buy_id", 0);
		info.put("click_num", counts.merge("book" + b.getString("auto_id"), 1, Integer::sum));
		o.put("info", info);
		JSONArray list = new JSONArray();
		for (Object x : b.getJSONArray("chapters")) {
			JSONObject c = chapter(b, (JSONObject) x, 0, buyed);
			JSONArray sub = new JSONArray();
			for (Object y : ((JSONObject) x).getJSONArray("sub"))
				sub.add(chapter(b, (JSONObject) y, c.getIntValue("auto_id"), buyed));
			c.put("sub_data", sub);
			list.add(c);
		}
		o.put("chapter_list", list);
		return o;
	}

	private JSONObject chapter(JSONObject b, JSONObject c, int parent, int buyed) {
		JSONObject n = new JSONObject(true);
		n.put("auto_id", c.getIntValue("auto_id"));
		n.put("tushu_id", b.getIntValue("auto_id"));
		n.put("title", c.getString("title"));
		n.put("audio_lrc", c.getString("lrc") == null ? "" : c.getString("lrc"));
		n.put("parent_id", parent);
		n.put("is_free", c.getIntValue("is_free"));
		n.put("is_leaf", parent == 0 ? 0 : 1);
		n.put("is_buyed", buyed);
		n.put("pdf_url", url(c.getString("pdf") == null ? "" : c.getString("pdf")));
		n.put("txt_url", url(c.getString("txt") == null ? "" : c.getString("txt")));
		String audio = c.getString("audio") == null ? "" : c.getString("audio");
		n.put("audio_path_android", url(audio));
		n.put("audio_time_slot_fmt", c.getString("time") == null ? "" : c.getString("time"));
		n.put("audio_size_fmt", audio.isEmpty() ? "" : String.format("%.2fM", fileBytes(audio).length / 1048576.0));
		return n;
	}

	private JSONObject album(String id) {
		for (Object x : cat.getJSONArray("albums"))
			if (((JSONObject) x).getString("ID").equals(id))
				return (JSONObject) x;
		return null;
	}

	private JSONObject albumRow(JSONObject a) {
		JSONObject n = new JSONObject(true);
		for (String k : new String[] { "ID", "Title", "Content", "PublishTime", "CategoryName" })
			n.put(k, a.getString(k));
		n.put("ImageUrl", url(a.getString("ImageUrl")));
		n.put("SmallImageUrl", url(a.getString("ImageUrl")));
		return n;
	}

	private Object albumList(Req r) {
		int page = parseInt(r.p("PageId")), size = r.p("PageSize").isEmpty() ? 10 : Math.max(1, parseInt(r.p("PageSize")));
		List<JSONObject> match = new ArrayList<>();
		for (Object x : cat.getJSONArray("albums"))
			if (r.p("CategoryID").isEmpty() || r.p("CategoryID").equals(((JSONObject) x).getString("CategoryID")))
				match.add((JSONObject) x);
		JSONArray rows = new JSONArray();
		for (int i = page * size; i < Math.min(match.size(), (page + 1) * size); i++) {
			JSONObject n = albumRow(match.get(i));
			n.put("data_type", 2);
			rows.add(n);
		}
		JSONObject o = new JSONObject(true);
		o.put("CategoryID", r.p("CategoryID"));
		o.put("PageId", page);
		o.put("Total", match.size());
		o.put("PageCount", (match.size() + size - 1) / size);
		o.put("WeibosCount", rows.size());
		o.put("Weibos", rows);
		return o;
	}

	// ---------------------------------------------------------------- files

	private void file(Req r, OutputStream out) throws Exception {
		String name = r.path.substring("/files/".length());
		byte[] data = fileBytes(name);
		if (data == null) {
			send(out, 404, "text/plain", null, null, "not found".getBytes());
			return;
		}
		String type = name.endsWith(".png") ? "image/png" : name.endsWith(".pdf") ? "application/pdf"
				: name.endsWith(".html") ? "text/html; charset=utf-8" : name.endsWith(".txt") ? "text/plain; charset=utf-8"
				: "application/octet-stream";
		String range = r.h.get("range");
		if (range != null && range.startsWith("bytes=")) {
			String[] se = range.substring(6).split("-", 2);
			int from = parseInt(se[0]);
			int to = se.length > 1 && !se[1].isEmpty() ? Math.min(parseInt(se[1]), data.length - 1) : data.length - 1;
			if (from <= to) {
				send(out, 206, type, null, "bytes " + from + "-" + to + "/" + data.length,
						java.util.Arrays.copyOfRange(data, from, to + 1));
				return;
			}
		}
		send(out, 200, type, null, null, data);
	}

	/** Files are made from the catalogue: .mp3 silent MPEG frames, .en5 the DES-encrypted mp3, .png, .pdf, text. */
	private byte[] fileBytes(String name) {
		try {
			if (uploads.containsKey(name))
				return uploads.get(name);
			if (name.endsWith(".en5")) {
				byte[] plain = fileBytes(name.substring(0, name.length() - 4));
				return plain == null ? null : des(Cipher.ENCRYPT_MODE, plain);
			}
			String text = cat.getJSONObject("files").getString(name);
			if (text == null)
				return null;
			if (name.endsWith(".mp3"))
				return mp3(parseInt(text));
			if (name.endsWith(".png"))
				return png(text);
			if (name.endsWith(".pdf"))
				return pdf(text);
			return text.getBytes(StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Silent MPEG-1 Layer III, 128 kbit/s, 44.1 kHz, mono: 417-byte frames, about 38 per second. */
	private static byte[] mp3(int seconds) {
		int frames = Math.max(1, seconds) * 38;
		byte[] b = new byte[frames * 417];
		for (int i = 0; i < frames; i++) {
			b[i * 417] = (byte) 0xFF;
			b[i * 417 + 1] = (byte) 0xFB;
			b[i * 417 + 2] = (byte) 0x90;
			b[i * 417 + 3] = (byte) 0xC4;
		}
		return b;
	}

	private static byte[] png(String rgb) throws IOException {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int c = Integer.parseInt(rgb.replace("#", ""), 16);
		for (int y = 0; y < 64; y++)
			for (int x = 0; x < 64; x++)
				img.setRGB(x, y, c);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** A one-page PDF showing the text (ASCII, Helvetica). */
	private static byte[] pdf(String text) {
		String t = text.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
		String stream = "BT /F1 14 Tf 20 150 Td (" + t + ") Tj ET";
		String[] objs = { "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 300 200] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
				"<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>" };
		StringBuilder sb = new StringBuilder("%PDF-1.4\n");
		int[] off = new int[objs.length];
		for (int i = 0; i < objs.length; i++) {
			off[i] = sb.length();
			sb.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
		}
		int xref = sb.length();
		sb.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
		for (int o : off)
			sb.append(String.format("%010d 00000 n \n", o));
		sb.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
		return sb.toString().getBytes(StandardCharsets.ISO_8859_1);
	}
}
