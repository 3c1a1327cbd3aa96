// Stand-in for the host's service framework: marker for every service API the framework hands out.
package com.bytedance.ttgame.tob.framework.service.annotation;

public interface IService {
}
