/*
 * Drives MainActivity through the NVR list screens: entries are seeded with saveNvrList, the app
 * is started, and each test compares the rows the list view shows with the lines of the saved file
 * read by listFile. A line holds alias, type (0 shows as IP, 1 as URL), IP, port, URL, user and
 * password, split by bars. The helpers type straight into fields and click with idle, so each
 * screen switch has finished before the next check.
 */
package com.dallalix.mnc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dallalix.mnc.main.R;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The NVR list (J3) and its add, edit and register-type screens (J4), driven through MainActivity. */
public class NvrListTest extends AppTestBase {
	/**
	 * The entry the app adds itself; with nothing seeded it is the only line, and after seeded
	 * entries it follows them.
	 */
	private static final String DEMO = "Demo|1||80|www.nvr-demo.example/demo|test|<demo-password>";

	private List<String> listFile() throws Exception {
		return Files.readAllLines(nvrListFile().toPath(), StandardCharsets.UTF_8);
	}

	private ListView listView() {
		ListView list = (ListView) activity.findViewById(R.id.devicemanage_device_list);
		// populateItems has Robolectric lay out the adapter's rows as child views; without it
		// getChildCount and getChildAt see no rows.
		shadowOf(list).populateItems();
		return list;
	}

	/** Each row of the NVR list as "alias / info". */
	private List<String> rows() {
		ListView list = listView();
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			rows.add(text(row, R.id.tv_devicemanage_device_alias_name) + " / " + text(row, R.id.tv_devicemanage_device_info));
		}
		return rows;
	}

	private String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private String text(int id) {
		// Searching from the decor view finds the field on whichever fragment is showing.
		return text(activity.getWindow().getDecorView(), id);
	}

	private void type(int id, String value) {
		((TextView) activity.findViewById(id)).setText(value);
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		// Idling runs what the click queued on the main looper, so callers can assert on
		// activity.content at once.
		idle();
	}

	/** Opens the register-type screen from the edit screen and picks the type at the given row. */
	private void chooseType(int row) {
		click(R.id.ll_devicemanage_regtype);
		// Row 0 gives type IP and row 1 URL, as the tests below read back.
		clickRows(R.id.listview_devicemanage_register_type, row);
	}

	@Test
	public void firstStartAddsTheDemoEntryAndListsIt() throws Exception {
		startApp();
		chooseMenu(R.id.ll_menu_devicemanange);
		assertEquals(List.of("Demo / URL:www.nvr-demo.example/demo"), rows());
		assertEquals(List.of(DEMO), listFile());
	}

	@Test
	public void listLeftOnTheSdCardMovesToTheAppsStorageAndAnAddByIpIsKeptAfterRestart() throws Exception {
		// an earlier version kept the list, passwords and all, on the shared SD card
		File sdCardList = new File(Environment.getExternalStorageDirectory(), "NVR/devicesserver_list.dat");
		// This overload writes the line to the old SD card path instead of the app's list file.
		saveNvrList(sdCardList, "Demo 01|0|10.0.0.1|80||admin|pw");
		startApp();
		assertFalse(sdCardList.exists());
		assertEquals("Demo 01|0|10.0.0.1|80||admin|pw", listFile().get(0));
		chooseMenu(R.id.ll_menu_devicemanange);
		click(R.id.iv_devicemanage_menu_right);
		// With "Demo 01" and "Demo" in the list, the add screen offers "Demo 02".
		assertEquals("Demo 02", text(R.id.edit_devicemanage_device_alias_name));
		chooseType(0);
		assertEquals("IP", text(R.id.tv_devicemanage_regtype));
		type(R.id.edit_devicemanage_ip_address, "192.168.1.20");
		type(R.id.edit_devicemanage_port, "8000");
		click(R.id.iv_devicemanage_edit_menu_right);
		assertSame(activity.mDeviceManageFragment, activity.content);
		// Row 2, since row 0 is the moved entry and row 1 the demo one.
		assertEquals("Demo 02 / IP:192.168.1.20", rows().get(2));

		startApp();
		// The typed port is kept, URL and password stay empty and the user is admin though none
		// was typed.
		assertEquals("Demo 02|0|192.168.1.20|8000||admin|", listFile().get(2));
		assertFalse(sdCardList.exists());
		chooseMenu(R.id.ll_menu_devicemanange);
		assertEquals("Demo 02 / IP:192.168.1.20", rows().get(2));
	}

	@Test
	public void addByUrlKeepsWhatIsTypedAcrossTheRegisterTypeScreenAndAPause() throws Exception {
		startApp();
		chooseMenu(R.id.ll_menu_devicemanange);
		click(R.id.iv_devicemanage_menu_right);
		type(R.id.edit_devicemanage_device_alias_name, "Office");
		chooseType(1);
		// The alias typed before the register-type screen is still in its field on return.
		assertEquals("Office", text(R.id.edit_devicemanage_device_alias_name));
		assertEquals("URL", text(R.id.tv_devicemanage_regtype));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.devicemanage_ddns_url_row).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.devicemanage_ip_address_row).getVisibility());
		type(R.id.edit_devicemanage_ddns_url, "nvr.office.example");
		type(R.id.edit_devicemanage_password, "secret");
		// The activity goes through onPause and onResume; the typed URL must survive that.
		controller.pause().resume();
		assertEquals("nvr.office.example", text(R.id.edit_devicemanage_ddns_url));
		click(R.id.iv_devicemanage_edit_menu_right);
		assertEquals("Office / URL:nvr.office.example", rows().get(1));
		// Port 80 and user admin were not typed, so they are the screen's defaults; the entry
		// lands after the demo line.
		assertEquals("Office|1||80|nvr.office.example|admin|secret", listFile().get(1));
	}

	@Test
	public void detailIsReadOnlyAndItsEditSavesAChangedPortInPlace() throws Exception {
		saveNvrList("Home|0|192.168.1.9|80||admin|pw");
		startApp();
		openNvr(0);
		assertEquals("Home", text(R.id.edit_devicemanage_detail_device_alias_name));
		assertEquals("192.168.1.9", text(R.id.edit_devicemanage_detail_ip_address));
		assertEquals("80", text(R.id.edit_devicemanage_detail_port));
		// The detail fields are disabled, so values change only through the edit screen.
		assertFalse(activity.findViewById(R.id.edit_devicemanage_detail_port).isEnabled());
		click(R.id.iv_devicemanage_detail_menu_right);
		assertSame(activity.mDeviceManageEditFragment, activity.content);
		assertEquals("192.168.1.9", text(R.id.edit_devicemanage_ip_address));
		type(R.id.edit_devicemanage_port, "8080");
		click(R.id.iv_devicemanage_edit_menu_right);
		// An edit opened from the detail screen returns there on save, showing the new port.
		assertSame(activity.mDeviceManageDetailFragment, activity.content);
		assertEquals("8080", text(R.id.edit_devicemanage_detail_port));
		// The changed line keeps its place ahead of the demo entry, other fields unchanged.
		assertEquals(List.of("Home|0|192.168.1.9|8080||admin|pw", DEMO), listFile());
	}

	@Test
	public void editScreenOpenedAgainShowsTheSecondEntrysOwnValues() throws Exception {
		saveNvrList("Cellar|0|10.1.2.3|8080||viewer|pw1", "Shop|1||8000|shop.nvr.example|owner|pw2");
		startApp();
		openNvr(0);
		click(R.id.iv_devicemanage_detail_menu_right);
		type(R.id.edit_devicemanage_ip_address, "10.1.2.99");
		click(R.id.iv_devicemanage_edit_menu_right);
		openNvr(1);
		click(R.id.iv_devicemanage_detail_menu_right);
		chooseType(0);
		assertEquals("Shop", text(R.id.edit_devicemanage_device_alias_name));
		assertEquals("", text(R.id.edit_devicemanage_ip_address));
		assertEquals("8000", text(R.id.edit_devicemanage_port));
		assertEquals("owner", text(R.id.edit_devicemanage_username));
		assertEquals("pw2", text(R.id.edit_devicemanage_password));
	}

	@Test
	public void refusedEntriesLeaveListAndFileUnchanged() throws Exception {
		saveNvrList("Home|0|192.168.1.9|80||admin|pw");
		startApp();
		chooseMenu(R.id.ll_menu_devicemanange);
		List<String> before = listFile();
		click(R.id.iv_devicemanage_menu_right);
		chooseType(0);
		// Each case is alias, IP and expected toast: an empty alias, an octet above 255, an alias
		// differing from Home only in case, the stored IP, and an empty IP.
		String[][] cases = { { "", "192.168.1.10", "Fields must not be empty" }, { "New", "192.168.1.300", "The IP address is not valid" },
				{ "home", "192.168.1.10", "This alias is already in use" }, { "New", "192.168.1.9", "This address is already in the list" },
				{ "New", "", "Please enter the IP address" } };
		for (String[] c : cases) {
			type(R.id.edit_devicemanage_device_alias_name, c[0]);
			type(R.id.edit_devicemanage_ip_address, c[1]);
			type(R.id.edit_devicemanage_port, "80");
			click(R.id.iv_devicemanage_edit_menu_right);
			assertEquals(c[2], latestToast());
			// A refused save keeps the edit screen open.
			assertSame(activity.mDeviceManageEditFragment, activity.content);
		}
		// a taken alias typed before the register-type screen comes back with it and is still refused
		type(R.id.edit_devicemanage_device_alias_name, "Home");
		chooseType(0);
		type(R.id.edit_devicemanage_ip_address, "192.168.1.10");
		click(R.id.iv_devicemanage_edit_menu_right);
		assertEquals("This alias is already in use", latestToast());
		assertSame(activity.mDeviceManageEditFragment, activity.content);
		assertEquals(before, listFile());
		pressBack();
		// Back leaves the edit screen; the list still shows Home and the demo entry.
		assertEquals(2, rows().size());
	}

	@Test
	public void rowButtonDeletesTheEntry() throws Exception {
		saveNvrList("Home|0|192.168.1.9|80||admin|pw");
		startApp();
		chooseMenu(R.id.ll_menu_devicemanange);
		// The delete button sits inside row 0's view, so listView lays the rows out first.
		listView().getChildAt(0).findViewById(R.id.iv_deviceserver_item_delete).performClick();
		idle();
		assertEquals(List.of("Demo / URL:www.nvr-demo.example/demo"), rows());
		assertEquals(List.of(DEMO), listFile());
	}

	@Test
	public void loggedInEntryCannotBeDeletedOrEdited() throws Exception {
		// Row 0 is the entry the login used, as both refusals below show.
		login("admin", "admin");
		List<String> before = listFile();
		chooseMenu(R.id.ll_menu_devicemanange);
		listView().getChildAt(0).findViewById(R.id.iv_deviceserver_item_delete).performClick();
		idle();
		assertEquals("The NVR you are logged in to cannot be deleted", latestToast());
		assertEquals(2, rows().size());
		listView().performItemClick(listView().getChildAt(0), 0, 0);
		idle();
		click(R.id.iv_devicemanage_detail_menu_right);
		assertEquals("The NVR you are logged in to cannot be edited", latestToast());
		assertSame(activity.mDeviceManageDetailFragment, activity.content);
		// Neither refusal wrote the file.
		assertEquals(before, listFile());
	}
}
