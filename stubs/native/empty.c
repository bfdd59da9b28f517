/* Stand-in for the Aliyun short-video SDK's native libraries (live-openh264, QuCore-ThirdParty, QuCore):
 * an empty shared library of each name, so that AppSDKInit's System.loadLibrary calls succeed on the JVM. */
void portal_native_stand_in(void) {}
