/**
 * Made by Canvas' static initialiser and not used otherwise.
 */
public class DrawState {
}
