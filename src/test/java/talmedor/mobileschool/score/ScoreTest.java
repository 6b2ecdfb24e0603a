/*
 * Tests the score screen: open() builds it and waits for its loading dialogs, and rows reads each
 * score row as "course / score". The tests cover the current term found by the sync and its stored
 * copy in settings, kept as curTerm and curTermExpire. They step to the terms before and after it,
 * and check that a wrong password is reported both before and after scores are stored.
 */
package talmedor.mobileschool.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import talmedor.mobileschool.R;
import talmedor.mobileschool.StandIns;
import talmedor.mobileschool.database.MobileSchoolStore;
import talmedor.mobileschool.schedule.Grid;
import talmedor.mobileschool.score.view.ScoreActivity;

@RunWith(RobolectricTestRunner.class)
public class ScoreTest {
	/**
	 * Title of term 002, the term the screen settles on when no valid term is stored.
	 */
	static final String TERM_002 = "2026-2027学年第一学期";

	@BeforeClass
	public static void servers() {
		StandIns.start();
	}

	static String term(ScoreActivity a) {
		return ((TextView) a.findViewById(R.id.txt_term)).getText().toString();
	}

	static String rows(ScoreActivity a) {
		return Grid.rows(a, R.id.list_score, "course", "score").toString();
	}

	static ScoreActivity open(Intent intent) {
		ScoreActivity a = Robolectric.buildActivity(ScoreActivity.class, intent).setup().get();
		Grid.loaded(a);
		return a;
	}

	@Test
	public void scoresOfTheCurrentTermAndTheTermsBesideIt() {
		Grid.signIn("2019210101", 2, "stu123");
		ScoreActivity a = open(Grid.tap("成绩查询"));
		assertEquals(TERM_002, term(a));
		assertEquals("[课程 : 人工智能导论 / 成绩 : 90, 课程 : 数据库原理 / 成绩 : 87, 课程 : 软件测试 / 成绩 : 79, "
				+ "课程 : 计算机图形学 / 成绩 : 94, 课程 : C&C++程序设计 / 成绩 : 85]", rows(a));
		// Opening stores the term it found as curTerm.
		assertEquals("002", StandIns.settings().getString("curTerm", ""));
		// One step back gives the previous term; two steps forward pass 002 to the next term,
		// which has no scores, so the list is empty and a toast says so.
		a.findViewById(R.id.btn_pre_term).performClick();
		assertEquals("2025-2026学年第二学期", term(a));
		assertTrue(rows(a).startsWith("[课程 : 高等数学A(下) / 成绩 : 88, 课程 : 大学物理 / 成绩 : 76,"));
		a.findViewById(R.id.btn_next_term).performClick();
		a.findViewById(R.id.btn_next_term).performClick();
		assertEquals("2026-2027学年第二学期 []", term(a) + " " + rows(a));
		assertEquals("该学期没有成绩!", ShadowToast.getTextOfLatestToast());
		// Menu item 0 goes back to the current term, asynchronously, hence the wait.
		a.onOptionsItemSelected(new RoboMenuItem(0));
		StandIns.until(() -> term(a).equals(TERM_002));
		assertEquals("1 100 true", StandIns.exit(a, 1));
	}

	@Test
	public void storedCurrentTermIsUsedUntilItExpires() {
		Grid.signIn("2019210101", 2, "stu123");
		long now = System.currentTimeMillis();
		// A stored curTerm of 001 that expires an hour from now is used as it stands.
		StandIns.settings().edit().putString("curTerm", "001")
				.putString("curTermExpire", MobileSchoolStore.formatDate(new Date(now + 3600000))).commit();
		assertEquals("2025-2026学年第二学期", term(open(null)));
		// Once the expiry is an hour past, the screen looks the term up again, stores 002 and
		// moves the expiry more than 23 hours ahead.
		StandIns.settings().edit().putString("curTermExpire", MobileSchoolStore.formatDate(new Date(now - 3600000))).commit();
		assertEquals(TERM_002, term(open(null)));
		assertEquals("002", StandIns.settings().getString("curTerm", ""));
		assertTrue(MobileSchoolStore.parseDate(StandIns.settings().getString("curTermExpire", "")).getTime() > now + 23 * 3600000);
	}

	@Test
	public void failedLoginIsToldAlsoOverStoredScores() {
		// With a wrong password, both the login failure and the fetch failure are toasted.
		Grid.signIn("2019210101", 2, "wrong");
		open(null);
		assertTrue(ShadowToast.showedToast("登录失败，请稍候重试!"));
		assertTrue(ShadowToast.showedToast("获取信息失败，请稍候重试!"));
		// The right password stores the scores first.
		Grid.signIn("2019210101", 2, "stu123");
		open(null);
		Grid.signIn("2019210101", 2, "wrong");
		// With the wrong password again, the stored rows still show and the login failure is still
		// toasted.
		ShadowToast.reset();
		ScoreActivity a = open(null);
		assertTrue(rows(a).startsWith("[课程 : 人工智能导论 / 成绩 : 90"));
		assertTrue(ShadowToast.showedToast("登录失败，请稍候重试!"));
	}
}
