/*
 * Stand-in for the app store's pack delivery service, a server that can't be had here. It only
 * counts the refresh requests it is sent.
 */
package packs;

public final class StandInPackService implements PackService {

    public int refreshes;

    @Override
    public void refresh() {
        refreshes++;
    }
}
