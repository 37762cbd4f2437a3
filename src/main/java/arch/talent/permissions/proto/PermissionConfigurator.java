package arch.talent.permissions.proto;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Adds checkers, handlers and interceptors to the PermissionManager when it is created
 */
public interface PermissionConfigurator {

    void registerCheckers(@NonNull List<PermissionChecker2> checkerList);

    void registerHandlers(@NonNull List<RequestHandler> handlerList);

    default void registerInterceptors(@NonNull List<PermissionInterceptor> interceptorList) {
        PermissionConfiguratorDefaults.registerInterceptors(this, interceptorList);
    }
}
