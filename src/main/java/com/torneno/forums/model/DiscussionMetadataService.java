package com.torneno.forums.model;

import com.torneno.suiteapi.forums.DiscussionMetadataConvenienceService;
import com.torneno.suiteapi.forums.DiscussionMetadataCoreService;

/**
 * Forums Metadata Service Interface
 *
 */
public interface DiscussionMetadataService extends DiscussionMetadataCoreService, DiscussionMetadataConvenienceService {

}
