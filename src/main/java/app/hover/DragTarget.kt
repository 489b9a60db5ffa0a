package app.hover

/** Where a dragged sheet item lands; [app.ui.SheetDialogs.onDrag] receives it with the drop point. */
interface DragTarget
