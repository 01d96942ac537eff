/*
 * Checks that deleting the seeded forum 100 as admin reports success, removes the forum and clears
 * its link on related directory objects, while the relation from group 1 to forum 100 stays.
 */
package com.torneno.forums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torneno.suiteapi.common.Directory;
import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.common.ObjectTypeMapping;
import com.torneno.suiteapi.common.exceptions.InvalidForumException;
import com.torneno.suiteapi.content.Content;

import java.util.Collections;

import org.junit.Test;

/** Deleting the seeded forum 100, to which the directory relates a document, folder and more. */
public class DeleteForumTest {

    @Test
    public void deletesAForumAndItsRelatedObjectsLetGo() throws Exception {
        Portal admin = new Portal("admin");
        Portal.Answer answer = admin.post("/deleteForum.do", "forumId", 100);
        assertEquals(Collections.singletonList("success.forum.delete"), answer.messages());
        assertEquals(Collections.emptyList(), answer.errors());
        try {
            // getForum must throw InvalidForumException; reaching the next line means the forum
            // still exists.
            admin.metadata().getForum(100L);
            throw new AssertionError("forum 100 is still there");
        } catch (InvalidForumException expected) {
        }
        Directory directory = new Directory("admin");
        // A cleared link reads back as 0 on the document, folder and knowledge center, but as null
        // on the content version.
        assertEquals(Long.valueOf(0), directory.getDocument(11L).getForum());
        assertEquals(Long.valueOf(0), directory.getFolder(10L).getForum());
        assertEquals(Long.valueOf(0), directory.getKnowledgeCenter(20L).getForum());
        assertEquals(null, directory.getVersion(30L, Content.VERSION_CURRENT).getForum());
        assertFalse(Directory.forumsOf(new LocalObject(ObjectTypeMapping.TYPE_PORTLET, 40L)).contains(100L));
        assertTrue(Directory.forumsOf(new LocalObject(ObjectTypeMapping.TYPE_GROUP, 1L)).contains(100L));
    }
}
