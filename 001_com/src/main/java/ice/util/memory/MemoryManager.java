package ice.util.memory;

/**
 * Memory manager of a session.
 */
public class MemoryManager {
}
