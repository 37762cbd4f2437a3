/*
 * Six upper-case function tags; PersuadeDialog switches on five, so flashlightType reaches its
 * default branch.
 */
package com.file.explorer.foundation.constants;

public interface FunctionType {
    String boostType = "BOOST";
    String cleanType = "CLEAN";
    String batteryType = "BATTERY";
    String cpuCoolType = "CPUCOOL";
    String securityType = "SECURITY";

    String flashlightType = "FLASHLIGHT";
}
