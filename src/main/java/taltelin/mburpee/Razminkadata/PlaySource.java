/*
 * Pairs a media kind, video or image, with a resource id and a play status that starts at STOP.
 */
package taltelin.mburpee.Razminkadata;

public class PlaySource {
    public PlaySource(Type type, Integer idSource)  {
        this.type = type;
        this.idSource = idSource;
        this.status = Status.STOP;
    }
    public Type type;
    public Integer idSource;
    public Status status;
    public enum Status {
        PLAY, STOP
    }
    public enum Type {
        VIDEO, IMG
    }
}
