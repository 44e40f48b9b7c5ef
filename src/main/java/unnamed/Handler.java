package unnamed;

interface Handler {
    void onEvent(StateMachine machine);
}
