// Stand-in for the host framework's marker of a document window that may be zoomed.
package so.kernel.client;

public interface Zoomable {
}
