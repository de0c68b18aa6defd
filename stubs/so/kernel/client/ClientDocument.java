// Stand-in for the host framework's client document, the base of a module's DC_ class.
package so.kernel.client;

public class ClientDocument {
}
