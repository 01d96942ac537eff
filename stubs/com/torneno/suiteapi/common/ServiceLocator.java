// Stand-in for the portal: hands out the portal's services for a context. The core forum
// metadata service is the hybrid one: each call that DiscussionMetadataCoreServiceJavaImpl
// declares goes to a new instance of it, every other call to the forum engine.
package com.torneno.suiteapi.common;

import com.torneno.forums.model.DiscussionBodyServiceFactory;
import com.torneno.forums.model.DiscussionMetadataCoreServiceJavaImpl;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.collaboration.DocumentService;
import com.torneno.suiteapi.collaboration.FolderService;
import com.torneno.suiteapi.collaboration.KnowledgeCenterService;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.forums.DiscussionBodyService;
import com.torneno.suiteapi.forums.DiscussionMetadataConvenienceService;
import com.torneno.suiteapi.forums.DiscussionMetadataCoreService;
import com.torneno.suiteapi.forums.ForumEngine;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.personalization.UserService;
import com.torneno.suiteapi.portal.PageService;
import com.torneno.suiteapi.portal.PortalNotificationService;
import com.torneno.suiteapi.portal.portlets.discussionthreads.DiscussionPortletService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ServiceLocator {

    public static ServiceContext getAdministratorServiceContext() {
        return new ServiceContext("admin");
    }

    public static DiscussionMetadataCoreService getDiscussionMetadataCoreService(ServiceContext sc) {
        ForumEngine engine = new ForumEngine(sc);
        DiscussionMetadataCoreServiceJavaImpl javaSide = new DiscussionMetadataCoreServiceJavaImpl();
        javaSide.setKougarService(engine);
        javaSide.setServiceContext(sc);
        return (DiscussionMetadataCoreService) Proxy.newProxyInstance(ServiceLocator.class.getClassLoader(),
            new Class<?>[] { DiscussionMetadataCoreService.class }, (proxy, method, args) -> {
                Object target = engine;
                try {
                    Method declared = DiscussionMetadataCoreServiceJavaImpl.class.getMethod(method.getName(), method.getParameterTypes());
                    if (declared.getDeclaringClass() == DiscussionMetadataCoreServiceJavaImpl.class) {
                        target = javaSide;
                        method = declared;
                    }
                } catch (NoSuchMethodException e) {
                    // the engine's own call
                }
                try {
                    return method.invoke(target, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            });
    }

    public static DiscussionMetadataConvenienceService getDiscussionMetadataConvenienceService(ServiceContext sc) {
        return new ForumEngine(sc);
    }

    public static DiscussionBodyService getDiscussionBodyService(ServiceContext sc) {
        return DiscussionBodyServiceFactory.getService();
    }

    private static Directory directory(ServiceContext sc) {
        return new Directory(sc.getIdentity().getIdentity());
    }

    public static DocumentService getDocumentService(ServiceContext sc) {
        return directory(sc);
    }

    public static FolderService getFolderService(ServiceContext sc) {
        return directory(sc);
    }

    public static KnowledgeCenterService getKnowledgeCenterService(ServiceContext sc) {
        return directory(sc);
    }

    public static ContentService getContentService(ServiceContext sc) {
        return directory(sc);
    }

    public static DiscussionPortletService getDiscussionPortletService(ServiceContext sc) {
        return directory(sc);
    }

    public static UserService getUserService(ServiceContext sc) {
        return directory(sc);
    }

    public static GroupService getGroupService(ServiceContext sc) {
        return directory(sc);
    }

    public static PortalNotificationService getPortalNotificationService(ServiceContext sc) {
        return directory(sc);
    }

    public static PageService getPageService(ServiceContext sc) {
        return directory(sc);
    }
}
