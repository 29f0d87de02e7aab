package app.anim.data;

/**
 * The superclass of GameLogic. GameLogic declares all of its own state, so nothing is held here.
 */
public abstract class BaseCanvas {
}
