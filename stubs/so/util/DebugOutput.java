// Stand-in for the host framework's debug log: standard output.
package so.util;

public final class DebugOutput {
    private DebugOutput() {
    }

    public static void print(String message) {
        System.out.println(message);
    }
}
