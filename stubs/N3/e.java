// TEMPORARY stand-in for the vendor task library's Task as ConnectionResponder's vendor branch holds it, until the
// vendor nearby channel joins the build (its helper gives the vendor task one name; then delete this file).
package N3;

public interface e {
    e b(Object onSuccess);

    e a(Object onFailure);
}
