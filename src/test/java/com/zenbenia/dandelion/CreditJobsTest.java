/*
 * Drives the credit application through Robolectric, from the personal data screen through the
 * information form to the ID photo upload. Each test then checks the records that server.users and
 * server.data hold afterwards. The helpers at the end open the personal data screen from the Me
 * tab, fill every chooser and field of the form, answer the photo source dialog with a camera
 * result, and count the jpg files the upload screen writes to external storage. Tests log in by
 * phone number and may edit the returned user record before any screen reads it.
 */
package com.zenbenia.dandelion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenbenia.dandelion.activity.ImgUploadActivity;
import com.zenbenia.dandelion.activity.MainActivity;
import com.zenbenia.dandelion.activity.PIMActivity;
import com.zenbenia.dandelion.bean.ClientAddressModel;
import com.zenbenia.dandelion.old.account.AddBankActivity;
import com.zenbenia.dandelion.old.account.NameAuthActivity;
import com.zenbenia.dandelion.old.home.InformationActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Random;

import standin.StandInServer;

public class CreditJobsTest extends AccountJobsBase {

	@Test
	public void creditApplicationFromPersonalDataThroughIdPhotos() throws Exception {
		// Removing creditState puts this account back at the start, so the Me tab's apply button
		// reads 免息申请, the state fromMeTab waits for.
		login("13800000001").remove("creditState");
		PIMActivity pim = fromMeTab("免息申请");
		// The bank and name lines fill in only after the user data arrives, hence the wait before
		// reading them; name and ID number are joined by two spaces.
		waitFor(() -> text(pim, R.id.tvBankCard).equals("招商银行"));
		assertEquals("张三  330106199001011234", text(pim, R.id.tvAuthInfo));
		((CheckBox) pim.findViewById(R.id.cb_pim_agree)).setChecked(true);
		click(pim, R.id.btn_yanzheng_next);
		InformationActivity info = follow(InformationActivity.class);
		fill(info);
		click(info, R.id.btn_next);
		ImgUploadActivity upload = follow(ImgUploadActivity.class);
		// Front, back and hand-held ID slots each need a photo before the upload can be sent.
		for (int id : new int[] {R.id.ll_froutID, R.id.ll_backID, R.id.ll_handID}) {
			photo(upload, id);
		}
		click(upload, R.id.btn_next);
		next(MainActivity.class);
		JsonObject u = server.users.get("13800000001");
		// After submission the record holds the pending state, the education choice as degree 2,
		// the second contact's relation as linkType 1 and one attachment per ID slot.
		assertEquals("申请中", StandInServer.str(u, "creditState"));
		assertEquals("2", StandInServer.str(u.getAsJsonObject("clientEducationInfo"), "degree"));
		assertEquals("1", StandInServer.str(u.getAsJsonArray("contactinfos").get(1).getAsJsonObject(), "linkType"));
		assertEquals(3, u.getAsJsonArray("attachmentinfos").size());
	}

	@Test
	public void personalDataEntriesToNameCheckAndBankCard() throws Exception {
		login("13800000002");
		PIMActivity pim = start(PIMActivity.class, null);
		// Waiting for the account line shows the screen has loaded the user before anything is
		// clicked.
		waitFor(() -> text(pim, R.id.tvAccount).equals("13800000002"));
		click(pim, R.id.rlNameAuth);
		// The name check answers through request code 10011, and the screen masks what it gets: 王五
		// becomes *五, and the 18-digit number keeps its first four and last four digits with ten
		// stars between.
		shadowOf(pim).receiveResult(next(NameAuthActivity.class), 10011, new Intent().putExtra("name", "王五").putExtra("certNo", "330106199303031234"));
		assertEquals("*五  3301**********1234", text(pim, R.id.tvAuthInfo));
		click(pim, R.id.rlAddBankCard);
		Intent add = next(AddBankActivity.class);
		// The bank card screen is handed the logged-in phone number as user_name.
		assertEquals("13800000002", add.getStringExtra("user_name"));
		shadowOf(pim).receiveResult(add, 200, new Intent().putExtra("cardNumber", "6217000012345678").putExtra("bankName", "建设银行"));
		// The card number keeps its first four and last two digits: 6217000012345678 shows as
		// 6217**********78, ten stars for the ten hidden digits.
		assertEquals("6217**********78", text(pim, R.id.tvBankCardNo));
		((CheckBox) pim.findViewById(R.id.cb_pim_agree)).setChecked(true);
		click(pim, R.id.btn_yanzheng_next);
		// With both name and card set, agree-and-next opens the information form instead of
		// showing a toast.
		next(InformationActivity.class);
	}

	@Test
	public void reapplicationAfterRefusalPrefillsTheFormAndSendsTheEarlierPhotosAgain() throws Exception {
		login("13800000003");
		// This account's stored state is a refusal, which the Me tab shows on the apply button.
		PIMActivity pim = fromMeTab("申请拒绝");
		waitFor(() -> text(pim, R.id.tvBankCard).equals("工商银行"));
		((CheckBox) pim.findViewById(R.id.cb_pim_agree)).setChecked(true);
		click(pim, R.id.btn_yanzheng_next);
		InformationActivity info = follow(InformationActivity.class);
		// Waiting for one prefilled field shows the earlier answers have arrived before the others
		// are read.
		waitFor(() -> text(info, R.id.et_mobile2).equals("13900000002"));
		assertEquals("本科", text(info, R.id.tv_education));
		assertEquals("浙江省杭州市西湖区", text(info, R.id.tv_work_city));
		// Pressing next on the untouched form shows the prefilled values pass validation.
		click(info, R.id.btn_next);
		Intent next = next(ImgUploadActivity.class);
		// Counts the jpg files already on disk, so the wait below can tell when three new ones
		// have appeared.
		int before = photos();
		// The upload screen is started by hand from the intent the form sent.
		ImgUploadActivity upload = start(ImgUploadActivity.class, next);
		// Each poll advances the main looper clock by 20 ms and then checks for the three new
		// files.
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // downloads follow one another at 1 s
			return photos() == before + 3;
		});
		// A short real pause and then a full drain of the main looper, so work posted after the
		// last file appeared has run before next is pressed.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		click(upload, R.id.btn_next);
		next(MainActivity.class);
		JsonObject u = server.users.get("13800000003"), saved = server.data.getAsJsonObject("photos");
		assertEquals("申请中", StandInServer.str(u, "creditState"));
		// Each new attachment must carry a freshly issued id, not one of the earlier P-prefixed
		// ones, yet its stored bytes must equal those saved under P1, so the earlier photos were
		// sent again.
		for (JsonElement e : u.getAsJsonArray("attachmentinfos")) {
			String id = StandInServer.str(e.getAsJsonObject(), "attachId");
			assertFalse(id.startsWith("P"));
			assertEquals(StandInServer.str(saved, "P1"), StandInServer.str(saved, id));
		}
	}

	@Test
	public void reapplicationWithAnAddressMissingOffersTheEmptyForm() throws Exception {
		// Without clientAddressInfo the reapplication has no saved address, so fill() has to
		// supply every field.
		login("13800000003").remove("clientAddressInfo");
		// apply_jujue set to OK marks the form as a reapplication.
		InformationActivity info = start(InformationActivity.class, new Intent(RuntimeEnvironment.getApplication(), InformationActivity.class).putExtra("apply_jujue", "OK"));
		fill(info);
		click(info, R.id.btn_next);
		next(ImgUploadActivity.class);
		// The detailed address typed by fill() reaches the server as currAddr.
		assertEquals("文一路2号", StandInServer.str(server.users.get("13800000003").getAsJsonObject("clientAddressInfo"), "currAddr"));
	}

	@Test
	public void staleTokenEmptyOrMalformedFieldsMissingPhotosAndARefusedStep() throws Exception {
		// Overwriting the record's token makes the token the app holds no longer match, which
		// brings up the log-in-again alert.
		login("13800000001").addProperty("token", "token-of-another-device");
		PIMActivity stale = start(PIMActivity.class, null);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "账号已在其他设备上登录，为了账号安全，请重新登录".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		// The second account has no name check done, so its screens stop at each local validation
		// in turn.
		login("13800000002");
		PIMActivity pim = start(PIMActivity.class, null);
		waitFor(() -> text(pim, R.id.tvAccount).equals("13800000002"));
		click(pim, R.id.btn_yanzheng_next);
		toast("请阅读并同意分期协议");
		((CheckBox) pim.findViewById(R.id.cb_pim_agree)).setChecked(true);
		click(pim, R.id.btn_yanzheng_next);
		toast("请先进行实名认证");
		// Submitting the empty form reports the first missing chooser, the industry.
		InformationActivity info = start(InformationActivity.class, null);
		click(info, R.id.btn_next);
		toast("请选择行业类别");
		fill(info);
		// Ten digits instead of eleven in the second contact's mobile fails the phone check.
		type(info, R.id.et_mobile2, "1390000000");
		click(info, R.id.btn_next);
		toast("请输入正确的手机号码");
		// Back on the first account, whose record is approved, as checked below.
		login("13800000001");
		ImgUploadActivity upload = start(ImgUploadActivity.class, null);
		// With two of the three photos, next is refused with a toast asking for the full set.
		photo(upload, R.id.ll_froutID);
		photo(upload, R.id.ll_backID);
		click(upload, R.id.btn_next);
		toast("请上传完整的证件信息");
		photo(upload, R.id.ll_handID);
		// With all three photos the already-submitted message appears, and the record keeps its
		// approved state.
		click(upload, R.id.btn_next);
		toast("额度申请已提交，请勿重复申请");
		assertEquals("申请通过", StandInServer.str(server.users.get("13800000001"), "creditState"));
		photo(upload, R.id.ll_froutID);
		// A one-slot array so the lambda can record the request it sees.
		final StandInServer.Call[] sent = new StandInServer.Call[1];
		final StandInServer.Endpoint real = server.endpoints.get("imageUploadVersion2.do");
		// Wraps the upload endpoint: it keeps the call, then passes it to the original handler so
		// the app still gets its usual answer.
		server.endpoints.put("imageUploadVersion2.do", c -> {
			sent[0] = c;
			return real.answer(c);
		});
		click(upload, R.id.btn_next);
		waitFor(() -> sent[0] != null);
		// Retaking only the front photo still sends all three attachments plus the zip file; count
		// and flag are joined into one string so a failure shows both.
		assertEquals("3 true", JsonParser.parseString(sent[0].get("attachs")).getAsJsonArray().size() + " " + sent[0].files.containsKey("zipFile"));
	}

	@Test
	public void aReapplicationWithoutEarlierPhotosTakesOneFromTheGallery() throws Exception {
		// An application model with an empty attachment list, standing for a reapplication with no
		// earlier photos to download.
		ClientAddressModel none = new ClientAddressModel();
		none.attachmentinfos = new ArrayList<ClientAddressModel.Attachmentinfos>();
		ImgUploadActivity upload = start(ImgUploadActivity.class, new Intent().putExtra("apply_jujue", "OK").putExtra("img", none));
		click(upload, R.id.ll_froutID);
		// Entry 1 of the source dialog is the gallery; photo() uses entry 0, the camera.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent gallery = shadowOf(upload).getNextStartedActivity();
		Uri picked = Uri.parse("content://media/external/images/media/7");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 40 by 30 PNG is registered as the content behind the picked URI so the screen has an
		// image to decode.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(upload.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(upload).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		// The front slot must no longer show the default drawable once the picked image is set.
		assertNotEquals(R.drawable.img_good_default, shadowOf(((ImageView) upload.findViewById(R.id.iv_froutID)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void largePhotosAreSentCompressed() throws Exception {
		JsonObject u = login("13800000001");
		ImgUploadActivity upload = start(ImgUploadActivity.class, null);
		photo(upload, R.id.ll_froutID, detailed(800, 600));
		photo(upload, R.id.ll_backID, detailed(2000, 1500)); // over 100 KB even at quality 0
		photo(upload, R.id.ll_handID);
		click(upload, R.id.btn_next);
		// Polls the record returned by login until the upload has added three attachments.
		waitFor(() -> u.has("attachmentinfos") && u.getAsJsonArray("attachmentinfos").size() == 3);
		String front = StandInServer.str(u.getAsJsonArray("attachmentinfos").get(0).getAsJsonObject(), "attachId");
		// The front photo, decoded from its Base64 copy in server.data, must stay under 101 × 1024
		// = 103,424 bytes.
		assertTrue(Base64.getDecoder().decode(StandInServer.str(server.data.getAsJsonObject("photos"), front)).length < 101 * 1024);
	}

	/**
	 * Counts .jpg files in dong/image on external storage; listFiles gives null when the directory
	 * is missing, which counts as zero.
	 */
	static int photos() {
		File[] files = new File(Environment.getExternalStorageDirectory(), "dong/image").listFiles();
		int n = 0;
		for (int i = 0; files != null && i < files.length; i++) {
			n += files[i].getName().endsWith(".jpg") ? 1 : 0;
		}
		return n;
	}

	/** The personal data screen, opened by the Me tab's apply button once it shows the credit state. */
	static PIMActivity fromMeTab(String state) throws Exception {
		MainActivity main = start(MainActivity.class, null);
		click(main, R.id.tab_me);
		// Once loaded, the button text is the user's credit state, so waiting for the expected
		// state also waits for the data.
		waitFor(() -> text(main, R.id.btn_me_apply).equals(state));
		click(main, R.id.btn_me_apply);
		return follow(PIMActivity.class);
	}

	/** Fills every field of the personal-data form, choosing the first or second entry of each chooser. */
	static void fill(InformationActivity a) {
		choose(a, R.id.tv_work_type_content, R.id.tv_degree_college);
		type(a, R.id.et_firmName, "杭州蒲公英科技");
		// The city pickers close with their confirm button rather than with an entry.
		choose(a, R.id.tv_work_city, R.id.btn_sure);
		type(a, R.id.et_firmAddr, "文三路1号");
		type(a, R.id.et_firmTel, "0571-88886666");
		choose(a, R.id.tv_work_size, R.id.tv_degree_college);
		choose(a, R.id.et_zhiwei, R.id.tv_degree_college);
		choose(a, R.id.et_yuexin, R.id.tv_degree_college);
		choose(a, R.id.tv_education, R.id.tv_degree_college);
		choose(a, R.id.et_zhufangleixing, R.id.tv_degree_college);
		choose(a, R.id.tv_address, R.id.btn_sure);
		type(a, R.id.et_detailedAddress, "文一路2号");
		choose(a, R.id.et_guanxi, R.id.tv_degree_college);
		type(a, R.id.et_linkerName, "王父");
		type(a, R.id.et_mobile, "13900000001");
		// The second relation takes the other entry, which the first test reads back as linkType
		// 1.
		choose(a, R.id.et_guanxi2, R.id.tv_degree_bachelor);
		type(a, R.id.et_linkerName2, "王母");
		type(a, R.id.et_mobile2, "13900000002");
	}

	/**
	 * Clicks the field, then the view with the given id inside the most recently shown dialog; the
	 * same entry ids serve every chooser dialog.
	 */
	static void choose(Activity a, int id, int choice) {
		click(a, id);
		ShadowDialog.getLatestDialog().findViewById(choice).performClick();
	}

	/** Takes a photo for the slot: the source dialog's camera entry, then the camera's answer. */
	static void photo(Activity a, int slot) throws Exception {
		photo(a, slot, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
	}

	static void photo(Activity a, int slot, Bitmap taken) throws Exception {
		Thread.sleep(1100); // the app names photo files by the second
		click(a, slot);
		// Entry 0 of the source dialog is the camera.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(a).getNextStartedActivity();
		// The camera result carries the Bitmap under the data extra, as Android's image capture
		// intent returns its thumbnail.
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", taken));
	}

	/** A photo full of fine detail: every pixel differs from its neighbours. */
	static Bitmap detailed(int width, int height) {
		int[] pixels = new int[width * height];
		// Seeding with the width gives each size the same pixels on every run.
		Random random = new Random(width);
		for (int i = 0; i < pixels.length; i++) {
			// The alpha byte is forced to 0xff so every pixel is opaque, while the random colour
			// bits make neighbouring pixels differ and compress poorly.
			pixels[i] = 0xff000000 | random.nextInt();
		}
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}
}
