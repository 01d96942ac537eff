// Stand-in for the portal: the directory (users, groups) and the collaboration objects
// (folders, documents, knowledge centers, content, discussion portlets), read at start from
// portal.properties. Any of them may name the forums it relates to. Also the portal's
// notification and page services, which log what they are given.
package com.torneno.suiteapi.common;

import com.torneno.exceptions.AppianException;
import com.torneno.suiteapi.collaboration.Document;
import com.torneno.suiteapi.collaboration.DocumentService;
import com.torneno.suiteapi.collaboration.Folder;
import com.torneno.suiteapi.collaboration.FolderService;
import com.torneno.suiteapi.collaboration.KnowledgeCenter;
import com.torneno.suiteapi.collaboration.KnowledgeCenterService;
import com.torneno.suiteapi.common.exceptions.InvalidDocumentException;
import com.torneno.suiteapi.common.exceptions.InvalidKnowledgeCenterException;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.content.Content;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.personalization.User;
import com.torneno.suiteapi.personalization.UserService;
import com.torneno.suiteapi.portal.Contribution;
import com.torneno.suiteapi.portal.PageService;
import com.torneno.suiteapi.portal.PortalNotificationService;
import com.torneno.suiteapi.portal.portlets.discussionthreads.DiscussionPortletService;
import com.torneno.suiteapi.portal.portlets.links.InvalidFolderException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.log4j.Logger;

public class Directory implements UserService, GroupService, DocumentService, FolderService, KnowledgeCenterService,
        ContentService, DiscussionPortletService, PortalNotificationService, PageService {

    private static final Logger LOG = Logger.getLogger(Directory.class);
    /** Settings folder under which new documents get their internal file. */
    public static final String DOCUMENT_FOLDER = "forums.document.folder";

    private static final Properties PROPERTIES = new Properties();
    private static final Map<String, User> USERS = new ConcurrentSkipListMap<String, User>();
    private static final Map<Long, String> GROUP_NAMES = new ConcurrentSkipListMap<Long, String>();
    private static final Map<Long, List<String>> GROUP_MEMBERS = new ConcurrentSkipListMap<Long, List<String>>();
    private static final Map<Long, Set<Long>> GROUP_FORUMS = new ConcurrentSkipListMap<Long, Set<Long>>();
    private static final Map<Long, Folder> FOLDERS = new ConcurrentSkipListMap<Long, Folder>();
    private static final Map<Long, Document> DOCUMENTS = new ConcurrentSkipListMap<Long, Document>();
    private static final Map<Long, KnowledgeCenter> KNOWLEDGE_CENTERS = new ConcurrentSkipListMap<Long, KnowledgeCenter>();
    private static final Map<Long, Content> CONTENTS = new ConcurrentSkipListMap<Long, Content>();
    private static final Map<Long, Set<Long>> PORTLET_FORUMS = new ConcurrentSkipListMap<Long, Set<Long>>();
    private static final AtomicLong DOCUMENT_IDS = new AtomicLong(500);

    static {
        try (InputStream in = Directory.class.getResourceAsStream("/portal.properties")) {
            PROPERTIES.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("portal.properties can't be read", e);
        }
        for (String name : list("users")) {
            String[] names = (PROPERTIES.getProperty("user." + name) + ",").split(",", -1);
            User user = new User();
            user.setUsername(name);
            user.setFirstName(names[0]);
            user.setLastName(names[1]);
            USERS.put(name, user);
        }
        for (Long id : ids("groups")) {
            GROUP_NAMES.put(id, PROPERTIES.getProperty("group." + id));
            GROUP_MEMBERS.put(id, list("group." + id + ".members"));
            GROUP_FORUMS.put(id, new LinkedHashSet<Long>(ids("group." + id + ".forums")));
        }
        for (Long id : ids("folders")) {
            Folder folder = new Folder();
            folder.setId(id);
            folder.setForum(forum("folder." + id));
            FOLDERS.put(id, folder);
        }
        for (Long id : ids("documents")) {
            String[] name = PROPERTIES.getProperty("document." + id).split(",");
            Document document = new Document();
            document.setId(id);
            document.setName(name[0]);
            document.setExtension(name[1]);
            document.setFolderId(Long.valueOf(PROPERTIES.getProperty("document." + id + ".folder")));
            document.setForum(forum("document." + id));
            DOCUMENTS.put(id, document);
        }
        for (Long id : ids("knowledgecenters")) {
            KnowledgeCenter kc = new KnowledgeCenter();
            kc.setId(id);
            kc.setForum(forum("knowledgecenter." + id));
            KNOWLEDGE_CENTERS.put(id, kc);
        }
        for (Long id : ids("contents")) {
            Content content = new Content();
            content.setId(id);
            content.setForum(forum("content." + id));
            CONTENTS.put(id, content);
        }
        for (Long id : ids("portlets")) {
            PORTLET_FORUMS.put(id, Collections.synchronizedSet(new LinkedHashSet<Long>(ids("portlet." + id + ".forums"))));
        }
    }

    private final String _user;

    public Directory(String user) {
        _user = user;
    }

    private static List<String> list(String key) {
        String value = PROPERTIES.getProperty(key, "").trim();
        return value.isEmpty() ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(value.split(",")));
    }

    private static List<Long> ids(String key) {
        List<Long> ids = new ArrayList<Long>();
        for (String id : list(key)) {
            ids.add(Long.valueOf(id));
        }
        return ids;
    }

    private static Long forum(String key) {
        String forum = PROPERTIES.getProperty(key + ".forum");
        return forum == null ? null : Long.valueOf(forum);
    }

    /** The forums seeded at start, by id. */
    public static Map<Long, String> seededForums() {
        Map<Long, String> forums = new ConcurrentSkipListMap<Long, String>();
        for (Long id : ids("forums")) {
            forums.put(id, PROPERTIES.getProperty("forum." + id));
        }
        return forums;
    }

    /** The user, or one known by user name alone where the directory has no such user. */
    public static User user(String username) {
        User user = USERS.get(username);
        if (user == null) {
            user = new User();
            user.setUsername(username);
        }
        return copy(user);
    }

    public static boolean isUser(String username) {
        return USERS.containsKey(username);
    }

    /** The forums that the object relates to. */
    public static Set<Long> forumsOf(LocalObject object) {
        Long id = object.getId();
        Set<Long> forums = null;
        Long forum = null;
        int type = object.getType();
        if (type == ObjectTypeMapping.TYPE_GROUP) {
            forums = GROUP_FORUMS.get(id);
        } else if (type == ObjectTypeMapping.TYPE_PORTLET) {
            forums = PORTLET_FORUMS.get(id);
        } else if (type == ObjectTypeMapping.TYPE_DOCUMENT && DOCUMENTS.containsKey(id)) {
            forum = DOCUMENTS.get(id).getForum();
        } else if (type == ObjectTypeMapping.TYPE_FOLDER && FOLDERS.containsKey(id)) {
            forum = FOLDERS.get(id).getForum();
        } else if (type == ObjectTypeMapping.TYPE_KNOWLEDGE_CENTER && KNOWLEDGE_CENTERS.containsKey(id)) {
            forum = KNOWLEDGE_CENTERS.get(id).getForum();
        } else if (type == ObjectTypeMapping.TYPE_CONTENT && CONTENTS.containsKey(id)) {
            forum = CONTENTS.get(id).getForum();
        }
        if (forums != null) {
            return new LinkedHashSet<Long>(forums);
        }
        return forum == null ? Collections.<Long>emptySet() : Collections.singleton(forum);
    }

    /** Every object that relates to the forum. */
    public static LocalObject[] relatedTo(Long forumId) {
        List<LocalObject> all = new ArrayList<LocalObject>();
        addAll(all, ObjectTypeMapping.TYPE_DOCUMENT, DOCUMENTS);
        addAll(all, ObjectTypeMapping.TYPE_FOLDER, FOLDERS);
        addAll(all, ObjectTypeMapping.TYPE_KNOWLEDGE_CENTER, KNOWLEDGE_CENTERS);
        addAll(all, ObjectTypeMapping.TYPE_CONTENT, CONTENTS);
        addAll(all, ObjectTypeMapping.TYPE_PORTLET, PORTLET_FORUMS);
        addAll(all, ObjectTypeMapping.TYPE_GROUP, GROUP_FORUMS);
        all.removeIf(object -> !forumsOf(object).contains(forumId));
        return all.toArray(new LocalObject[0]);
    }

    private static void addAll(List<LocalObject> all, Integer type, Map<Long, ?> objects) {
        for (Long id : objects.keySet()) {
            all.add(new LocalObject(type, id));
        }
    }

    /** A copy of the bean, property by property. */
    @SuppressWarnings("unchecked")
    public static <T> T copy(T bean) {
        try {
            T copy = (T) bean.getClass().newInstance();
            PropertyUtils.copyProperties(copy, bean);
            return copy;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> T found(T object, AppianException missing) throws AppianException {
        if (object == null) {
            throw missing;
        }
        return object;
    }

    private void log(String what) {
        LOG.info(_user + ": " + what);
    }

    // users and groups

    public User[] getUsers(String[] usernames) throws InvalidUserException {
        User[] users = new User[usernames.length];
        for (int i = 0; i < usernames.length; i++) {
            if (!isUser(usernames[i])) {
                throw new InvalidUserException("No user " + usernames[i]);
            }
            users[i] = user(usernames[i]);
        }
        return users;
    }

    public String[] getGroupNames(Long[] groupIds) throws AppianException {
        String[] names = new String[groupIds.length];
        for (int i = 0; i < groupIds.length; i++) {
            names[i] = found(GROUP_NAMES.get(groupIds[i]), new AppianException("No group " + groupIds[i]));
        }
        return names;
    }

    public User[] getMemberUsers(Long[] groupIds) throws AppianException {
        Set<String> members = new LinkedHashSet<String>();
        for (Long id : groupIds) {
            members.addAll(found(GROUP_MEMBERS.get(id), new AppianException("No group " + id)));
        }
        List<User> users = new ArrayList<User>();
        for (String member : members) {
            users.add(user(member));
        }
        return users.toArray(new User[0]);
    }

    // documents, folders, knowledge centers, content, portlets

    public Document getDocument(Long id) throws InvalidDocumentException {
        Document document = DOCUMENTS.get(id);
        if (document == null) {
            throw new InvalidDocumentException("No document " + id);
        }
        return copy(document);
    }

    public Document[] getDocuments(Long[] ids) throws InvalidDocumentException {
        Document[] documents = new Document[ids.length];
        for (int i = 0; i < ids.length; i++) {
            documents[i] = getDocument(ids[i]);
        }
        return documents;
    }

    public Integer[] validateDocumentIds(Long[] ids) {
        Integer[] valid = new Integer[ids.length];
        for (int i = 0; i < ids.length; i++) {
            valid[i] = DOCUMENTS.containsKey(ids[i]) ? 1 : 0;
        }
        return valid;
    }

    public Document createDocument(Document document) throws InvalidFolderException {
        if (document.getFolderId() == null || !FOLDERS.containsKey(document.getFolderId())) {
            throw new InvalidFolderException("No folder " + document.getFolderId());
        }
        Document created = copy(document);
        created.setId(DOCUMENT_IDS.incrementAndGet());
        File folder = new File(System.getProperty(DOCUMENT_FOLDER, "target/documents"));
        created.setInternalFilename(new File(folder, created.getId() + "-" + System.currentTimeMillis() + "." + created.getExtension()).getPath());
        DOCUMENTS.put(created.getId(), created);
        log("created document " + created.getId() + " " + created.getName() + " in folder " + created.getFolderId());
        return copy(created);
    }

    public void deleteDocument(Long id) throws InvalidDocumentException {
        if (DOCUMENTS.remove(id) == null) {
            throw new InvalidDocumentException("No document " + id);
        }
        log("deleted document " + id);
    }

    public void updateForumForDocument(Document document) throws InvalidDocumentException {
        getDocument(document.getId());
        DOCUMENTS.get(document.getId()).setForum(document.getForum());
        log("document " + document.getId() + " now relates to forum " + document.getForum());
    }

    public Folder getFolder(Long id) throws InvalidFolderException {
        Folder folder = FOLDERS.get(id);
        if (folder == null) {
            throw new InvalidFolderException("No folder " + id);
        }
        return copy(folder);
    }

    public void updateForumForFolder(Folder folder) throws InvalidFolderException {
        getFolder(folder.getId());
        FOLDERS.get(folder.getId()).setForum(folder.getForum());
        log("folder " + folder.getId() + " now relates to forum " + folder.getForum());
    }

    public KnowledgeCenter getKnowledgeCenter(Long id) throws InvalidKnowledgeCenterException {
        KnowledgeCenter kc = KNOWLEDGE_CENTERS.get(id);
        if (kc == null) {
            throw new InvalidKnowledgeCenterException("No knowledge center " + id);
        }
        return copy(kc);
    }

    public void updateForumForKnowledgeCenter(KnowledgeCenter kc) throws InvalidKnowledgeCenterException {
        getKnowledgeCenter(kc.getId());
        KNOWLEDGE_CENTERS.get(kc.getId()).setForum(kc.getForum());
        log("knowledge center " + kc.getId() + " now relates to forum " + kc.getForum());
    }

    public Content getVersion(Long id, Integer version) throws AppianException {
        return copy(found(CONTENTS.get(id), new AppianException("No content " + id)));
    }

    public void updateFields(Content content, Integer[] columns, Integer unique) throws AppianException {
        getVersion(content.getId(), Content.VERSION_CURRENT);
        if (Arrays.asList(columns).contains(Content.COLUMN_FORUM)) {
            CONTENTS.get(content.getId()).setForum(content.getForum());
            log("content " + content.getId() + " now relates to forum " + content.getForum());
        }
    }

    public void removeForumForDiscussionPortlet(Long portletId, Long forumId) throws AppianException {
        found(PORTLET_FORUMS.get(portletId), new AppianException("No portlet " + portletId));
        PORTLET_FORUMS.get(portletId).remove(forumId);
        log("portlet " + portletId + " no longer shows forum " + forumId);
    }

    // notifications and contributions

    public void notify(String[] users, Long[] groups, String application, String type, Map parameters) {
        Set<String> recipients = new LinkedHashSet<String>(Arrays.asList(users));
        for (Long group : groups) {
            recipients.addAll(GROUP_MEMBERS.getOrDefault(group, Collections.<String>emptyList()));
        }
        for (String recipient : recipients) {
            LOG.info("notify " + recipient + ": " + application + " " + type + " " + parameters);
        }
    }

    public void addContribution(Contribution contribution) {
        log("contribution " + contribution);
    }
}
