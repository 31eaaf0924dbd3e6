package sqlite;

/**
 * Pairs a state id with its name.
 */
public class Stateid_and_name {
    private final String stateId;
    private final String stateName;

    public Stateid_and_name(final String stateId, final String stateName) {
        this.stateId = stateId;
        this.stateName = stateName;
    }
}
