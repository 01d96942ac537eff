/*
 * Reads and writes forum message bodies as text files through a single caching file facade that is
 * built when the class loads, using limits and path prefixes from the portlet configuration.
 * `readBody` is the read path. The array overloads turn each element into a body location and call
 * it, so each result sits at its input's index. Writes go straight to the facade's `storeFile`,
 * and the create methods also record a usage metric first. A missing file reads as null, and any
 * other I/O failure surfaces as an unchecked `ServiceException`.
 */
package com.torneno.forums.model;

import com.torneno.ap2.PortletConfiguration;
import com.torneno.common.monitoring.ProductMetricsAggregatedDataCollector;
import com.torneno.services.exceptions.ServiceException;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suiteapi.forums.DiscussionBodyService;
import com.torneno.suiteapi.forums.Message;
import com.torneno.suiteapi.forums.ThreadedMessage;
import com.torneno.util.CachingTextFileFacade;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * File-based Implementation of the Discussion Body Service
 *
 */
public class DiscussionBodyServiceFileImpl implements DiscussionBodyService {

    private static final String LOG_NAME = DiscussionBodyServiceFileImpl.class.getName();
    private static final Logger LOG = Logger.getLogger(LOG_NAME);

    /**
     * Static, so every instance shares this one cache. It is built once during class
     * initialization, so configuration read later does not reach it.
     */
    private static CachingTextFileFacade _facade = createFacade();

    private static CachingTextFileFacade createFacade() {
        PortletConfiguration config = (PortletConfiguration) ConfigurationFactory.getConfiguration(PortletConfiguration.class);
        // cache limits and path prefixes come from the portlet configuration
        int maxCount = config.getForumsCacheMaxFileCount();
        long maxBytes = config.getForumsCacheMaxByteCount();
        long secondsToLive = config.getForumsCacheMaxLifeInSeconds();
        String writePrepend = config.getForumsPrependWrite();
        String readPrepend = config.getForumsPrependRead();
        // The facade gets a file-count limit, a byte limit, a lifetime in seconds, and separate
        // prefixes for writing and reading, so the write and read paths can differ.
        return new CachingTextFileFacade(maxCount, maxBytes, secondsToLive, writePrepend, readPrepend);
    }

    /* (non-Javadoc)
     * @see com.torneno.suiteapi.forums.DiscussionBodyService#readBody(java.lang.String)
     */
    @Override
    public String readBody(String filename_) {
        // A null name is rejected here before it reaches the facade.
        if (filename_ == null) {
            throw new NullPointerException();
        }
        // `FileNotFoundException` must be caught before `IOException`, its superclass. A missing
        // body returns null so callers can treat it as absent, while any other I/O error becomes a
        // `ServiceException`.
        try {
            return _facade.fetchFile(filename_);
        } catch (FileNotFoundException e) {
            // this method should not throw exceptions if the file is not found
            return null;
        } catch (IOException e) {
            throw new ServiceException("Error accessing message body", e);
        }
    }

    /**
     * The result has the same length as the input, and a null name yields null at the same index
     * instead of an exception. For example, {"a", null} gives {body of "a", null}. A missing file
     * also yields null, so a null entry does not tell the two cases apart.
     */
    public String[] readBodies(String[] filenames_) {
        if (filenames_ == null) {
            throw new NullPointerException();
        }

        String[] bodies = new String[filenames_.length];

        for (int i = 0, n = bodies.length; i < n; ++i) {
            if (filenames_[i] == null) {
                bodies[i] = null;
            } else {
                bodies[i] = readBody(filenames_[i]);
            }
        }

        return bodies;
    }

    /* (non-Javadoc)
     * @see com.torneno.suiteapi.forums.DiscussionBodyService#readBodies(com.torneno.suiteapi.forums.Message[])
     */
    @Override
    public String[] readBodies(Message[] ms_) {
        if (ms_ == null) {
            throw new NullPointerException();
        }

        String[] bodies = new String[ms_.length];

        for (int i = 0, n = bodies.length; i < n; ++i) {
            if (ms_[i] == null) {
                bodies[i] = null;
            } else {
                // Each message's body location is the file name passed to `readBody`.
                bodies[i] = readBody(ms_[i].getBodyLocation());
            }
        }

        return bodies;
    }

    /**
     * Same index-preserving loop as the `Message` overload, reading each threaded message's body
     * location.
     */
    public String[] readBodies(ThreadedMessage[] tms_) {
        if (tms_ == null) {
            throw new NullPointerException();
        }

        String[] bodies = new String[tms_.length];

        for (int i = 0, n = bodies.length; i < n; ++i) {
            if (tms_[i] == null) {
                bodies[i] = null;
            } else {
                bodies[i] = readBody(tms_[i].getBodyLocation());
            }
        }

        return bodies;
    }

    /* (non-Javadoc)
     * @see com.torneno.suiteapi.forums.DiscussionBodyService#createMessage(com.torneno.suiteapi.forums.Message)
     */
    @Override
    public void createMessage(Message m_) {
    	// The metric is recorded before the write, so it is counted even when storing fails.
    	ProductMetricsAggregatedDataCollector.recordData("deprecated.forumMessage");
        try {
            _facade.storeFile(m_.getBodyLocation(), m_.getBody());
        } catch (IOException e) {
            throw new ServiceException("Error saving message body", e);
        }
    }

    /**
     * Each element goes through `createMessage`, so the metric is recorded once here and again per
     * message. The first failure stops the loop, and bodies written before it stay stored.
     */
    public void createMessages(Message[] ms_) {
    	ProductMetricsAggregatedDataCollector.recordData("deprecated.forumMessage");
        if (ms_ == null) {
            throw new NullPointerException(
                "The message array is null");
        }
        try {
            if (ms_.length > 0) {
                for (int i = 0; i < ms_.length; i++) {
                    createMessage(ms_[i]);
                }
            }
        } catch (ServiceException e) {
            throw new ServiceException("Error saving message body", e);
        }
    }


    /**
     * Same write as `createMessage` but without recording the metric.
     */
    public void updateMessage(Message m_) {
        try {
            _facade.storeFile(m_.getBodyLocation(), m_.getBody());
        } catch (IOException e) {
            throw new ServiceException("Error saving message body", e);
        }
    }

    public void updateMessages(Message[] ms_) {
        if (ms_ == null) {
            throw new NullPointerException(
                "The message array is null");
        }


        try {
            if (ms_.length > 0) {
                for (int i = 0; i < ms_.length; i++) {
                    // Writes directly to the facade rather than calling `updateMessage`. The first
                    // `IOException` ends the loop, leaving earlier bodies stored.
                    _facade.storeFile(ms_[i].getBodyLocation(), ms_[i].getBody());
                }
            }
        } catch (IOException e) {
            throw new ServiceException("Error saving message body", e);
        }
    }
}
