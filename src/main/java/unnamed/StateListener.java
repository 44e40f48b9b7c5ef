/*
 * Callback that receives the StateMachine which raised the event.
 */
package unnamed;

interface StateListener {
    void onEvent(StateMachine machine);
}
