package nl.valleren;

public final class R {
    private R() {}
}
