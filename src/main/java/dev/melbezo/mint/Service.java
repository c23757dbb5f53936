package dev.melbezo.mint;

import org.jetbrains.annotations.ApiStatus;

/**
 * Base interface for all services in the Mint framework.
 */
@ApiStatus.AvailableSince("1.0")
public interface Service {

    @ApiStatus.AvailableSince("1.0")
    String name();

}
