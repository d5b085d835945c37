/*
 * Checks that NewsDao records read news ids persistently. save() returns false for an id that is
 * already stored, a fresh instance finds saved ids, and findNewsList() returns them in the order
 * saved.
 */
package com.galdeno.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsDaoTest {

	@Test
	public void marksNewsReadOnceAndFindsThem() {
		NewsDao dao = new NewsDao(RuntimeEnvironment.getApplication());
		assertNull(dao.findById("7"));
		assertTrue(dao.save("7"));
		dao.save("9");
		// Saving an id a second time is refused and adds no duplicate.
		assertFalse(dao.save("7"));
		// A new instance still finds the id, so the record outlives the instance that wrote it.
		assertEquals("7", new NewsDao(RuntimeEnvironment.getApplication()).findById("7"));
		assertEquals(Arrays.asList("7", "9"), dao.findNewsList());
	}
}
