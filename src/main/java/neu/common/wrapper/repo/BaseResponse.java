package neu.common.wrapper.repo;

import com.syrotix.baou.common.base.ApiResponse;

/**
 * The app's reply envelope (common.base.ApiResponse) under the name the monitoring plan screen uses.
 */
public class BaseResponse<T> extends ApiResponse<T> {
}
