/*
 * Callback pair that receives either a Result on success or an Error on failure.
 */
package com.galnolix.napisorsjegy.interfaces;

import com.galnolix.napisorsjegy.common.Result;

public interface TaskNotifier {
    public void success(Result result);
    public void failed(com.galnolix.napisorsjegy.common.Error error);
}
