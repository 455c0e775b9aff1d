/*
 * Robolectric tests for the app's attachment and file screens: downloading, opening, sharing,
 * previewing, uploading, pictures, video and a web page, all against a local stub server reached
 * through server.port(). The @Before method builds a fresh simulated device (mounted storage,
 * granted permissions, storage paths held in statics, a fake media provider, optional file-Uri
 * death) and @After removes the StrictMode death again. Most tests open a screen with an intent,
 * trigger it through its views or dialogs, then check the next started intent, the dialog or toast
 * text, or the calls the stub server recorded. Tests share MediaStoreProvider.ROWS, which they
 * fill to answer media queries.
 */
package com.ixdeza.egmobile.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.ixdeza.egmobile.JobTest;
import com.ixdeza.egmobile.activity.ZhiFaJu.VideoActivity;
import com.ixdeza.egmobile.activity.ZhiFaJu.WebViewActivity;
import com.ixdeza.egmobile.adapter.EmailFuJianListViewAdapter;
import com.ixdeza.egmobile.bean.FuJianInfoBean;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Attachments and files — download, open, share, preview, upload, pictures, video, web pages. */
public class FileJobsTest extends JobTest {
	private static final String FILES = "stubs/moa-server/files/";

	/**
	 * Runs before each test, so every test starts from the same device, whatever an earlier test
	 * changed.
	 */
	@Before
	public void device() throws Exception {
		// A device: storage mounted, storage and camera granted by the user, a new app process.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Permissions are granted on the application, so screens built later find them already
		// held.
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
				"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
				"android.permission.CAMERA");
		// A new process: the storage paths the app keeps in statics start anew.
		String sd = Environment.getExternalStorageDirectory().getAbsolutePath();
		ImageShowBigDialog.Directory = sd + "/MOA/OA/";
		// PhotoPath is set through reflection, not by plain assignment.
		ReflectionHelpers.setStaticField(NeiBuYouJian_Xie_FuJianActivity.class, "PhotoPath", sd + "/MOA/");
		Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
		// As Android does at the start of an app whose manifest targets SDK 24 or more: a file:// Uri handed to
		// another app throws FileUriExposedException.
		Matcher m = Pattern.compile("targetSdkVersion=\"(\\d+)\"")
				.matcher(new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), "UTF-8"));
		// For example targetSdkVersion="28" gives group "28", and 28 >= 24 turns the check on; if
		// the manifest has no such attribute, find() fails and nothing is turned on.
		if (m.find() && Integer.parseInt(m.group(1)) >= 24) {
			// Called through reflection, as the method is not part of the public SDK surface.
			ReflectionHelpers.callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure");
		}
	}

	@After
	public void resetDevice() {
		// StrictMode settings are static, so without this a test that enabled death would pass it
		// on to the next one.
		ReflectionHelpers.callStaticMethod(StrictMode.class, "disableDeathOnFileUriExposure");
	}

	private static String url(String name) {
		// The name may carry a subfolder or percent escapes, e.g. url("tongzhidoc/HtmlBook.html").
		return "http://127.0.0.1:" + server.port() + "/files/" + name;
	}

	/** An installed app that views files of the type. */
	private void installViewer(String type) throws Exception {
		// A made-up package; only its presence in the package manager matters.
		ComponentName viewer = new ComponentName("com.viewer", "com.viewer.View");
		// The activity must be registered before an intent filter can be attached to it.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		// Implicit intents are resolved with CATEGORY_DEFAULT, so without this category the viewer
		// would not match.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType(type);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, filter);
	}

	/** A file on the device's storage, with the bytes of a served file or of the given size. */
	private static File deviceFile(String path, String servedName, long size) throws Exception {
		// The path is taken relative to the storage root, so "DCIM/scan1.png" lands in the DCIM
		// folder there.
		File f = new File(Environment.getExternalStorageDirectory(), path);
		f.getParentFile().mkdirs();
		if (servedName != null) {
			// Files.copy without REPLACE_EXISTING throws if the file already exists, so each path
			// is used at most once per test.
			Files.copy(Paths.get(FILES + servedName), f.toPath());
		} else {
			try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
				// Sets the length without writing data, so large sizes cost nothing; a size of 0
				// gives an empty file.
				raf.setLength(size);
			}
		}
		return f;
	}

	private static List<String> items(AlertDialog d) {
		List<String> items = new ArrayList<String>();
		// Reads the labels from the dialog's list adapter in display order; String.valueOf turns a
		// null item into "null".
		for (int i = 0; i < d.getListView().getAdapter().getCount(); i++) {
			items.add(String.valueOf(d.getListView().getAdapter().getItem(i)));
		}
		return items;
	}

	// ---- download with progress, then open or share; pictures; video ----

	@Test
	public void downloadShowsProgressThenOpensOrSharesTheFile() throws Exception {
		// Only text/plain gets a viewer, so the PDF later in this test finds no app.
		installViewer("text/plain");
		FileDownLoadActivity down = open(FileDownLoadActivity.class,
				new Intent(app, FileDownLoadActivity.class).putExtra("url", url("notice.txt")));
		// The chooser Intent is the one started by the download screen once the file is complete.
		Intent chooser = waitForStart(down);
		assertEquals("notice.txt", text(down, R.id.down_FileName));
		assertEquals("100%", text(down, R.id.down_FileFro));
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.viewer", view.getComponent().getPackageName());
		assertEquals("text/plain", view.getType());
		File saved = new File(view.getData().getPath());
		// The file sits one folder below DownLoad, i.e. DownLoad/<folder>/notice.txt.
		assertEquals("DownLoad", saved.getParentFile().getParentFile().getName());
		assertArrayEquals(Files.readAllBytes(Paths.get(FILES + "notice.txt")), Files.readAllBytes(saved.toPath()));
		assertTrue(down.isFinishing());

		// 分享: the downloaded file goes to the share chooser.
		FileDownLoadActivity share = open(FileDownLoadActivity.class, new Intent(app, FileDownLoadActivity.class)
				.putExtra("url", url("report.pdf")).putExtra("isShare", true));
		// The share path also goes through a chooser; the wrapped intent is ACTION_SEND.
		Intent send = waitForStart(share).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// Checks the stream Uri only by its ending, so any storage prefix or scheme passes.
		assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/report.pdf"));

		// No app for a PDF: the code's message.
		FileDownLoadActivity none = open(FileDownLoadActivity.class,
				new Intent(app, FileDownLoadActivity.class).putExtra("url", url("report.pdf")));
		// The download runs in the background, so the test waits for the message rather than
		// reading it at once.
		waitFor(() -> dialogMessage() != null);
		assertEquals(text(R.string.ISHaveApp), dialogMessage());
		// No viewer and no chooser were started for the PDF.
		assertEquals(null, started(none));

		// No SD card: 取消 still closes the screen.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// With storage unmounted the screen is still built, and its cancel button must still
		// finish it.
		FileDownLoadActivity noCard = open(FileDownLoadActivity.class,
				new Intent(app, FileDownLoadActivity.class).putExtra("url", url("notice.txt")));
		noCard.findViewById(R.id.down_buttonCancle).performClick();
		assertTrue(noCard.isFinishing());
		// Restores the mounted state for the rest of the test.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void pictureOpensLargeAndIsSavedOrShared() throws Exception {
		// A downloaded picture opens in the app's own viewer.
		FileDownLoadActivity down = open(FileDownLoadActivity.class,
				new Intent(app, FileDownLoadActivity.class).putExtra("url", url("photo.png")));
		Intent show = waitForStart(down);
		// A picture skips the chooser and opens in the app's own viewer screen.
		assertEquals(ImageShowBigDialog.class.getName(), show.getComponent().getClassName());
		// The path ends under the Directory set in device(), i.e. <storage>/MOA/OA/photo.png.
		assertTrue(show.getData().getPath().endsWith("/MOA/OA/photo.png"));
		ImageShowBigDialog local = open(ImageShowBigDialog.class, show);
		// Gives the viewer time to load the picture before its visibility is checked.
		idleFor(600);
		View image = local.findViewById(R.id.imageShow_image);
		assertEquals(View.VISIBLE, image.getVisibility());
		// The long press opens the dialog with the save and share buttons.
		image.performLongClick();
		AlertDialog save = latestDialog();
		assertTrue(save.isShowing());
		save.findViewById(R.id.image_share).performClick();
		// Sharing sends the same Uri the viewer was opened with.
		Intent send = started(local).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(show.getData(), send.getParcelableExtra(Intent.EXTRA_STREAM));

		// A picture of a mail body comes from the web; 保存 writes it to /MOA/OA/ through RxJava.
		ImageShowBigDialog web = open(ImageShowBigDialog.class,
				new Intent(app, ImageShowBigDialog.class).setData(Uri.parse(url("photo.png"))).putExtra("type", "web"));
		// A web picture loads asynchronously, so the wait below is on the image becoming visible.
		View webImage = web.findViewById(R.id.imageShow_image);
		waitFor(() -> webImage.getVisibility() == View.VISIBLE);
		// The saved copy is expected as photo.jpg, though the served file is photo.png.
		File savedTo = new File(ImageShowBigDialog.Directory, "photo.jpg");
		// Clears the folder so the length check below can only pass from this save.
		com.ixdeza.egmobile.util.FileUtils.deleteFile(new File(ImageShowBigDialog.Directory));
		webImage.performLongClick();
		latestDialog().findViewById(R.id.image_save).performClick();
		// Saving is asynchronous, so the test waits for the success toast before checking the
		// file.
		waitFor(() -> "保存成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertTrue(savedTo.length() > 0);

		// a reply that is no picture is told, not shown as a blank picture
		org.robolectric.shadows.ShadowBitmapFactory.setAllowInvalidImageData(false);
		// With invalid image data refused, the text file cannot decode as a picture and the screen
		// must report it.
		open(ImageShowBigDialog.class,
				new Intent(app, ImageShowBigDialog.class).setData(Uri.parse(url("notice.txt"))).putExtra("type", "web"));
		waitFor(() -> "对不起,没有加载到图片或者图片格式已损坏".equals(dialogMessage()));
		// Dismissed so the final assertNull(dialogMessage()) checks only what happens after the
		// screen is closed.
		latestDialog().dismiss();

		// closed while its picture still downloads: the late reply shows nothing
		try (java.net.ServerSocket slow = new java.net.ServerSocket(0)) {
			// Port 0 picks a free port; this socket accepts the request but never answers, so the
			// download hangs.
			ActivityController<ImageShowBigDialog> closed = Robolectric.buildActivity(ImageShowBigDialog.class,
					new Intent(app, ImageShowBigDialog.class).setData(Uri.parse("http://127.0.0.1:" + slow.getLocalPort() + "/a.png"))
							.putExtra("type", "web")).setup();
			closed.get().findViewById(R.id.imageShow_Lay).performClick();
			// Takes the screen through pause, stop and destroy while its request is still open.
			closed.pause().stop().destroy();
			// Accepting and closing ends the pending request only after the screen is gone.
			slow.accept().close();
		}
		// The sleep lets the background request finish in real time; idleFor then runs any work
		// posted to the main looper, which must show no dialog.
		Thread.sleep(1000);
		idleFor(1000);
		assertNull(dialogMessage());
	}

	// ---- preview a document ----

	@Test
	public void documentOffersPreviewOnlyWhenItsHtmlBookPageAnswers() throws Exception {
		// The attachment list is opened only after logging in to the main screen.
		logInToMain();
		// An attachment list as a form or a forwarded mail hands it over (server paths).
		NeiBuYouJian_Xie_FuJianActivity list = open(NeiBuYouJian_Xie_FuJianActivity.class,
				new Intent(app, NeiBuYouJian_Xie_FuJianActivity.class).putExtra("wjsfId", "m1")
						.putExtra("fuJianList", new String[] { "fj0&&tongzhi.doc&&application/msword&&files/tongzhi.doc&&1",
								"fj1&&plan.docx&&application/msword&&files/plan.docx&&1",
								"fj2&&notice.txt&&text/plain&&files/notice.txt&&1" }));
		ListView rows = (ListView) list.findViewById(R.id.xieYouJian_fuJianList);

		// A tap on row 0's button offers the options only after the server has been asked about
		// the document's preview page.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.xieYouJian_Edxit_shangChuan).performClick();
		// Waits for a list dialog, since the options appear only after that answer.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && latestDialog().getListView() != null);
		// The items come in this order, so clickOnItem(0) below picks 预览.
		assertEquals(List.of("预览", "打开", "分享"), items(latestDialog()));
		shadowOf(latestDialog()).clickOnItem(0);
		Intent preview = started(list);
		assertEquals(PreviewFileWebViewActivity.class.getName(), preview.getComponent().getClassName());
		// The expected preview address drops the dot of tongzhi.doc to form the folder tongzhidoc.
		assertEquals(url("tongzhidoc/HtmlBook.html"), preview.getStringExtra("fileURl"));
		PreviewFileWebViewActivity page = open(PreviewFileWebViewActivity.class, preview);
		WebView web = page.findViewById(R.id.priviewFileWebView);
		assertEquals(url("tongzhidoc/HtmlBook.html"), shadowOf(web).getLastLoadedUrl());

		// No HtmlBook page for plan.docx: 打开 and 分享 only; 分享 downloads to share.
		ShadowDialog.reset();
		// Dialogs were reset just before, so the wait below cannot match the previous dialog.
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.xieYouJian_Edxit_shangChuan).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && latestDialog().getListView() != null);
		assertEquals(List.of("打开", "分享"), items(latestDialog()));
		// Index 1 of ["打开", "分享"] is 分享.
		shadowOf(latestDialog()).clickOnItem(1);
		Intent share = started(list);
		assertEquals(FileDownLoadActivity.class.getName(), share.getComponent().getClassName());
		assertTrue(share.getBooleanExtra("isShare", false));

		// A text file is not previewed: it downloads at once.
		rows.getAdapter().getView(2, null, rows).findViewById(R.id.xieYouJian_Edxit_shangChuan).performClick();
		// No dialog is involved: the text row starts the download screen directly.
		Intent down = started(list);
		assertEquals(FileDownLoadActivity.class.getName(), down.getComponent().getClassName());
		assertEquals(url("notice.txt"), down.getStringExtra("url"));
	}

	@Test
	public void previewPageKeepsItsPdfLinkInTheOldFormAndHandsDownloadsOn() throws Exception {
		// The preview screen is given a server page address with an id.
		String fjyl = "http://127.0.0.1:" + server.port() + "/Public/fjyl.aspx?id=7";
		PreviewFileWebViewActivity page = open(PreviewFileWebViewActivity.class,
				new Intent(app, PreviewFileWebViewActivity.class).putExtra("title", "fjsc").putExtra("fileURl", fjyl));
		WebView web = page.findViewById(R.id.priviewFileWebView);
		// The link to FJYLPDF is intercepted, returning true, and the page loads the FJYLOld form
		// instead, e.g. .../Public/FJYLPDF.aspx?id=7 becomes .../Public/FJYLOld.aspx?id=7.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, fjyl.replace("fjyl", "FJYLPDF")));
		assertEquals(fjyl.replace("fjyl", "FJYLOld"), shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getDownloadListener().onDownloadStart(url("%E9%99%84%E4%BB%B6.doc"), "", "", "", 0);
		assertEquals(url("附件.doc"), started(page).getStringExtra("url"));
	}

	// ---- upload attachments ----

	/** The attachment screen as the mail (fuJianType 0) or a form's [fjyh] field (1) opens it. */
	private ActivityController<NeiBuYouJian_Xie_FuJianActivity> uploads(int fuJianType, String... fuJianList)
			throws Exception {
		// Logs in first; setup() then creates, starts and resumes the screen, and the controller
		// is returned so a test can recreate it.
		logInToMain();
		return Robolectric.buildActivity(NeiBuYouJian_Xie_FuJianActivity.class,
				new Intent(app, NeiBuYouJian_Xie_FuJianActivity.class).putExtra("wjsfId", "wj-1")
						.putExtra("fuJianType", fuJianType).putExtra("fuJianList", fuJianList)).setup();
	}

	/**
	 * The list includes the trailing add row, so n attachments give n + 1 rows.
	 */
	private static ArrayList<FuJianInfoBean> rows(Activity a) {
		ListView list = (ListView) a.findViewById(R.id.xieYouJian_fuJianList);
		return ((EmailFuJianListViewAdapter) list.getAdapter()).getFuJianList();
	}

	/** Taps the add row, then a source of the chooser; returns the started picker. */
	private static IntentForResult pick(Activity a, int source) {
		ListView list = (ListView) a.findViewById(R.id.xieYouJian_fuJianList);
		// The add row is always the last row, at count - 1.
		int add = list.getAdapter().getCount() - 1;
		list.performItemClick(list.getAdapter().getView(add, null, list), add, add);
		// Source indexes used by the tests: 0 the file list, 1 the gallery, 2 the photo camera, 3
		// the video camera.
		shadowOf(latestDialog()).clickOnItem(source);
		// Takes the started picker off the queue, so each pick sees only its own intent.
		return shadowOf(a).getNextStartedActivityForResult();
	}

	private static void clickDelete(Activity a, int row) {
		ListView list = (ListView) a.findViewById(R.id.xieYouJian_fuJianList);
		// The row's delete button asks for confirmation; the positive button carries the delete
		// out.
		list.getAdapter().getView(row, null, list).findViewById(R.id.xieYouJian_Image_shangChuanBut).performClick();
		press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void picturesFromTheGalleryUploadWithProgressAndGoBackToTheMail() throws Exception {
		// Both pictures are copies of photo.png, with different names.
		File scan1 = deviceFile("DCIM/scan1.png", "photo.png", 0);
		File scan2 = deviceFile("DCIM/scan2.png", "photo.png", 0);
		// One existing attachment plus the add row make 2 rows before picking.
		NeiBuYouJian_Xie_FuJianActivity up = uploads(0, "fj0&&old.doc&&application/msword&&files/tongzhi.doc&&1").get();
		IntentForResult gallery = pick(up, 1);
		assertEquals(ImageMoreSelectActivity.class.getName(), gallery.intent.getComponent().getClassName());
		// The gallery is started with request code 2.
		assertEquals(2, gallery.requestCode);

		// The gallery screen lists the device's pictures; two are chosen.
		MatrixCursor media = new MatrixCursor(new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA });
		media.addRow(new Object[] { 1L, scan1.getPath() });
		media.addRow(new Object[] { 2L, scan2.getPath() });
		// Queries on the images Uri now return these two rows with their file paths.
		MediaStoreProvider.ROWS.put(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, media);
		ImageMoreSelectActivity select = open(ImageMoreSelectActivity.class, gallery.intent);
		android.widget.GridView grid = select.findViewById(R.id.image_more_select_grid);
		// Positions 0 and 1 select both pictures, so the button reads 完成(2).
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 1, 1);
		assertEquals("完成(2)", text(select, R.id.home));
		select.findViewById(R.id.home).performClick();
		// The chosen paths come back joined by "&&" in selection order.
		assertEquals(scan1.getPath() + "&&" + scan2.getPath(), shadowOf(select).getResultIntent().getStringExtra("urls"));
		shadowOf(up).receiveResult(gallery.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());

		// Rows are then old, scan1, scan2 and add (4); waiting on row 2 means the second upload is
		// done.
		waitFor(() -> rows(up).size() == 4 && rows(up).get(2).getFileFlag() == 1);
		String call = calls("fjsc").get(0);
		assertTrue(call, call.contains("fjmc=scan1.png") && call.contains("wjsdid=wj-1") && call.contains("k=placeholder-k"));
		// Whitespace is removed first so the Base64 value has no line breaks; the regex keeps the
		// text after fileBase64Code= up to the next comma or brace.
		String sent = call.replaceAll("\\s", "").replaceFirst(".*fileBase64Code=([^,}]*).*", "$1");
		assertArrayEquals(Files.readAllBytes(scan1.toPath()), Base64.getDecoder().decode(sent));
		// The server's ids replace the local rows' ids in upload order.
		assertEquals("fj101", rows(up).get(1).getId());
		assertEquals("fj102", rows(up).get(2).getId());
		// A finished upload shows 100 percent progress.
		assertEquals(100, rows(up).get(2).getFileUploadPar());

		// Delete the first picture on the server, then go back: the list goes to the mail.
		clickDelete(up, 1);
		// The delete call is sent in the background, so the test waits for it before checking.
		waitForCall("fjdel");
		assertTrue(calls("fjdel").get(0).contains("xxid=fj101"));
		// Four rows become three once fj101 is removed.
		assertEquals(3, rows(up).size());
		up.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Activity.RESULT_OK, shadowOf(up).getResultCode());
		assertEquals("wj-1", shadowOf(up).getResultIntent().getStringExtra("wjsfId"));
		// Each returned entry gets an extra "&&-1" field; the deleted fj101 is gone and scan2
		// appears with type image and its local path.
		assertArrayEquals(new String[] { "fj0&&old.doc&&application/msword&&files/tongzhi.doc&&1&&-1",
				"fj102&&scan2.png&&image&&" + scan2.getPath() + "&&1&&-1" },
				shadowOf(up).getResultIntent().getStringArrayExtra("fuJianList"));
	}

	@Test
	public void formAttachmentFromTheFileListUsesTheByYhCalls() throws Exception {
		// The document is placed in a subfolder, so the file list must be navigated.
		File doc = deviceFile("Documents/plan.docx", "plan.docx", 0);
		// Type 1 with no list: the add row is the only row.
		NeiBuYouJian_Xie_FuJianActivity up = uploads(1).get();
		IntentForResult files = pick(up, 0);
		assertEquals(FileDialog.class.getName(), files.intent.getComponent().getClassName());

		// The file list starts at the storage root; open the folder, pick the file.
		FileDialog dialog = open(FileDialog.class, files.intent);
		ListView list = dialog.getListView();
		// The folder is found by its title, not by a fixed position.
		int folder = indexOfTitle(list, "Documents");
		shadowOf(list).performItemClick(folder);
		// Opening the folder rebuilds the list, so plan.docx is looked up after the first click.
		shadowOf(list).performItemClick(indexOfTitle(list, "plan.docx"));
		Intent picked = shadowOf(dialog).getResultIntent();
		// The file list returns a file Uri and a type of application/msword for the .docx file.
		assertEquals(Uri.fromFile(doc), picked.getData());
		assertEquals("application/msword", picked.getType());
		shadowOf(up).receiveResult(files.intent, Activity.RESULT_OK, picked);

		// Row 0 is the new file, as the list started empty.
		waitFor(() -> rows(up).get(0).getFileFlag() == 1);
		String call = calls("fjscbyyh").get(0);
		// The ByYh upload is expected to carry the logged-in user's yhid, xm and dwid as well as
		// the wjsdid.
		assertTrue(call, call.contains("fjmc=plan.docx") && call.contains("yhid=u1") && call.contains("xm=张三")
				&& call.contains("dwid=w1") && call.contains("wjsdid=wj-1"));
		// The server's id for this upload is yh201.
		assertEquals("yh201", rows(up).get(0).getId());
		clickDelete(up, 0);
		waitForCall("fjdelbyyh");
		// The ByYh delete sends the id that the ByYh upload returned.
		assertTrue(calls("fjdelbyyh").get(0).contains("xxid=yh201"));
		assertEquals(1, rows(up).size()); // the add row only
	}

	private static int indexOfTitle(ListView list, String title) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Every row must have an R.id.title view; the title is compared with its text.
			TextView t = list.getAdapter().getView(i, null, list).findViewById(R.id.title);
			if (title.equals(t.getText().toString())) {
				return i;
			}
		}
		// The AssertionError names the missing title, so the failing test shows what was not
		// found.
		throw new AssertionError(title);
	}

	@Test
	public void photoAndVideoFromTheCameraUploadAndTheVideoPlays() throws Exception {
		// The controller is kept so the screen can be recreated below.
		ActivityController<NeiBuYouJian_Xie_FuJianActivity> screen = uploads(0);
		IntentForResult camera = pick(screen.get(), 2);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera gets a content Uri, not a file Uri, which would throw under the death set up
		// in device().
		assertEquals("content", output.getScheme());
		// The camera app writes the photo to the file behind the FileProvider Uri.
		File photo = new File(Environment.getExternalStorageDirectory(), output.getPath().substring("/external/".length()));
		// The part of the Uri path after "/external/" is taken as a path under the storage root;
		// REPLACE_EXISTING allows for a file already being there.
		Files.copy(Paths.get(FILES + "photo.png"), photo.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		// Meanwhile Android recreated the screen behind the camera.
		NeiBuYouJian_Xie_FuJianActivity up = screen.recreate().get();
		// The camera returns no data, so the recreated screen must find the photo without any.
		shadowOf(up).receiveResult(camera.intent, Activity.RESULT_OK, null);
		waitFor(() -> rows(up).get(0).getFileFlag() == 1);
		// The upload names the file behind the Uri.
		assertTrue(calls("fjsc").get(0).contains("fjmc=" + photo.getName()));

		// Index 3 of the chooser is the video camera.
		IntentForResult video = pick(up, 3);
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, video.intent.getAction());
		Uri videoOut = video.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File clip = new File(Environment.getExternalStorageDirectory(), videoOut.getPath().substring("/external/".length()));
		// Writes a twelve-byte file; only a non-empty file is needed.
		Files.write(clip.toPath(), new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2' });
		shadowOf(up).receiveResult(video.intent, Activity.RESULT_OK, null);
		// Rows are then photo, video and add (3).
		waitFor(() -> rows(up).size() == 3 && rows(up).get(1).getFileFlag() == 1);
		// The video row's type is "vedio".
		assertEquals("vedio", rows(up).get(1).getType());

		// No player app: a tap on the video plays it in the app's own player.
		ListView list = (ListView) up.findViewById(R.id.xieYouJian_fuJianList);
		// No app for the video was installed, so the tap starts the app's own player.
		list.getAdapter().getView(1, null, list).findViewById(R.id.xieYouJian_Edxit_shangChuan).performClick();
		Intent play = started(up);
		assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(clip.getPath(), play.getData().getPath());
		VideoActivity player = open(VideoActivity.class, play);
		assertEquals("视频播放", text(player, R.id.titel_text));
		// The player shows the same Uri it was started with.
		assertEquals(play.getData().toString(), shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoURIString());

		// A "ZFJ" phone's camera keeps its own file and returns it as a media Uri.
		ShadowBuild.setModel("ZFJ-T3");
		// The file's content does not matter here; only its path and name are used.
		File zfj = deviceFile("DCIM/Camera/zfj.mp4", "photo.png", 0);
		Uri media = Uri.parse("content://media/external/video/media/7");
		MatrixCursor row = new MatrixCursor(new String[] { MediaStore.MediaColumns.DATA });
		row.addRow(new Object[] { zfj.getPath() });
		// The media Uri's DATA column holds the file's real path.
		MediaStoreProvider.ROWS.put(media, row);
		IntentForResult zfjVideo = pick(up, 3);
		// Unlike the camera above, the result carries a data Uri, which the screen must resolve
		// through the media provider.
		shadowOf(up).receiveResult(zfjVideo.intent, Activity.RESULT_OK, new Intent().setData(media));
		waitFor(() -> rows(up).size() == 4 && rows(up).get(2).getFileFlag() == 1);
		// The row takes its name from the resolved file, not from the Uri.
		assertEquals("zfj.mp4", rows(up).get(2).getName());
	}

	@Test
	public void uploadLimitsRefusalsAndDeleteFailure() throws Exception {
		// Starts with one attachment and the add row.
		NeiBuYouJian_Xie_FuJianActivity up = uploads(0, "fj0&&old.doc&&application/msword&&files/tongzhi.doc&&1").get();
		// Over 25 MB, or empty: the code's messages, nothing listed or sent.
		File big = deviceFile("Download/big.zip", null, 26214401);
		// big.zip is one byte over 25 MB: 25 × 1024 × 1024 = 26214400, so 26214401 is the smallest
		// size that should be refused.
		IntentForResult files = pick(up, 0);
		shadowOf(up).receiveResult(files.intent, Activity.RESULT_OK, new Intent().setDataAndType(Uri.fromFile(big), "*/*"));
		assertEquals(text(R.string.fuJianTiShi), dialogMessage());
		File empty = deviceFile("Download/empty.txt", null, 0);
		files = pick(up, 0);
		shadowOf(up).receiveResult(files.intent, Activity.RESULT_OK, new Intent().setDataAndType(Uri.fromFile(empty), "text/plain"));
		assertEquals("文件为空文件，请重新选择", dialogMessage());
		// Neither refused file was listed: still the old attachment and the add row.
		assertEquals(2, rows(up).size());
		// Through the gallery a too big picture is listed as 文件太大 and not sent.
		File bigPicture = deviceFile("DCIM/huge.png", null, 26214401);
		IntentForResult gallery = pick(up, 1);
		// The gallery result carries only the path, as the gallery screen sends it.
		shadowOf(up).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putExtra("urls", bigPicture.getPath()));
		ListView list = (ListView) up.findViewById(R.id.xieYouJian_fuJianList);
		// The oversize picture is listed in row 1, labelled 文件太大.
		assertEquals("文件太大", text(list.getAdapter().getView(1, null, list), R.id.xieYouJian_Text_upload));

		// The server refuses an upload: 附件上传失败.
		File refused = deviceFile("Download/refused.txt", "notice.txt", 0);
		files = pick(up, 0);
		// A real small file the server refuses, so the failure message comes after the upload
		// attempt.
		shadowOf(up).receiveResult(files.intent, Activity.RESULT_OK, new Intent().setDataAndType(Uri.fromFile(refused), "text/plain"));
		waitFor(() -> text(R.string.fuJianSCFail).equals(dialogMessage()));
		// The same file again: 该文件已存在.
		files = pick(up, 0);
		// Picking the same file again is caught before any upload.
		shadowOf(up).receiveResult(files.intent, Activity.RESULT_OK, new Intent().setDataAndType(Uri.fromFile(refused), "text/plain"));
		assertEquals("该文件已存在", String.valueOf(ShadowToast.getTextOfLatestToast()));

		// The server refuses to delete fj0: 删除附件失败, the row stays.
		clickDelete(up, 0);
		waitFor(() -> "删除附件失败".equals(dialogMessage()));
		// After the failed delete, fj0 is still in row 0.
		assertEquals("fj0", rows(up).get(0).getId());
		// Neither oversize file was ever sent to fjsc.
		assertFalse(calls("fjsc").toString().contains("big.zip") || calls("fjsc").toString().contains("huge.png"));
	}

	@Test
	public void withoutNetworkTheFileWaitsAndLeavingCancelsIt() throws Exception {
		NeiBuYouJian_Xie_FuJianActivity up = uploads(0, "fj0&&old.doc&&application/msword&&files/tongzhi.doc&&1").get();
		// Turning off the background-data setting is how this test makes the app see no network.
		shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
				.setBackgroundDataSetting(false);
		File doc = deviceFile("Download/notice.txt", "notice.txt", 0);
		IntentForResult files = pick(up, 0);
		shadowOf(up).receiveResult(files.intent, Activity.RESULT_OK, new Intent().setDataAndType(Uri.fromFile(doc), "text/plain"));
		// The upload is not tried; the no-network message appears instead.
		waitFor(() -> text(R.string.isNoNet).equals(dialogMessage()));
		ListView list = (ListView) up.findViewById(R.id.xieYouJian_fuJianList);
		// Row 1 holds the new file, labelled 等待上传.
		assertEquals("等待上传", text(list.getAdapter().getView(1, null, list), R.id.xieYouJian_Text_upload));

		// Back with a file still waiting: the warning; 退出 returns only the uploaded attachments.
		up.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back with an upload still waiting asks before leaving.
		assertEquals("退出后将取消上传服务，是否确认退出", dialogMessage());
		press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(up.isFinishing());
		// Only the already uploaded fj0 is returned; the waiting file is dropped.
		assertArrayEquals(new String[] { "fj0&&old.doc&&application/msword&&files/tongzhi.doc&&1&&-1" },
				shadowOf(up).getResultIntent().getStringArrayExtra("fuJianList"));
		// No upload call was ever made.
		assertTrue(calls("fjsc").isEmpty());
	}

	// ---- a web page ----

	@Test
	public void webPageLoadsItsUrlAndHandsDownloadsOn() throws Exception {
		WebViewActivity page = open(WebViewActivity.class,
				new Intent(app, WebViewActivity.class).putExtra("url", url("tongzhidoc/HtmlBook.html")));
		// The page shows a fixed title, not one from the intent.
		assertEquals("浏览页", text(page, R.id.titel_text));
		WebView web = page.findViewById(R.id.public_webView);
		assertEquals(url("tongzhidoc/HtmlBook.html"), shadowOf(web).getLastLoadedUrl());
		// A percent-encoded download link from the page.
		shadowOf(web).getDownloadListener().onDownloadStart(url("%E9%80%9A%E7%9F%A5.doc"), "", "", "", 0);
		Intent down = started(page);
		assertEquals(FileDownLoadActivity.class.getName(), down.getComponent().getClassName());
		// The download screen gets the URL with its name decoded.
		assertEquals(url("通知.doc"), down.getStringExtra("url"));
	}
}
