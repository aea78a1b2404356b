// Stand-in for the Douyin open SDK's media object type: the common type of video and image media.
package com.bytedance.sdk.open.aweme.base;

public interface IMediaObject {
}
