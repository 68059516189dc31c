package packs;

/**
 * The program's link to the app store's pack delivery service.
 */
public interface PackService {

    /**
     * Asks the service to refresh the state of the packs.
     */
    void refresh();
}
